package cn.torretia.newmymvpkotlin.data

import java.io.Serializable

/**
 * 时尚资讯
 */
data class NewsData(val title: String, val summary: String, val url: String) : Serializable
