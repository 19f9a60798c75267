package cn.torretia.newmymvpkotlin.data

import java.io.Serializable

/**
 * 会员价格
 */
data class VipData(val id: Int, val name: String, val price: String, val disPrice: String) : Serializable
