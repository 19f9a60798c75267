package cn.torretia.newmymvpkotlin.drawer.meta

/**
 * One picture placed on the drawing board, by its file path.
 */
class MetaImg {
    var imgPath: String = ""
}
