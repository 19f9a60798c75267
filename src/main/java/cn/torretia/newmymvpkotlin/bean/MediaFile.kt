package cn.torretia.newmymvpkotlin.bean

import java.io.Serializable

/**
 * A picture chosen for an outfit, by its file path.
 */
class MediaFile(val path: String) : Serializable
