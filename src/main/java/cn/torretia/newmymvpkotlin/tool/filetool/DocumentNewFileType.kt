package cn.torretia.newmymvpkotlin.tool.filetool

/**
 * Decides a file's kind from its extension (without the dot, any case).
 */
class DocumentNewFileType {
    private fun isIn(type: String, vararg types: String) = type.lowercase() in types

    fun isFileZip(type: String) = isIn(type, "zip", "rar", "7z")
    fun isFilePdf(type: String) = isIn(type, "pdf")
    fun isFileXls(type: String) = isIn(type, "xls", "xlsx")
    fun isFilePPT(type: String) = isIn(type, "ppt", "pptx")
    fun isFileDoc(type: String) = isIn(type, "doc", "docx")
    fun isFileTxt(type: String) = isIn(type, "txt")
    fun isFileHtml(type: String) = isIn(type, "html", "htm")
    fun isFilePng(type: String) = isIn(type, "png", "jpg", "jpeg", "webp", "bmp", "gif")
    fun isFileMp3(type: String) = isIn(type, "mp3", "wav", "aac", "m4a")
    fun isFileMp4(type: String) = isIn(type, "mp4", "3gp", "mkv", "avi")

    /**
     * Documents: word, excel, ppt, pdf, text and html files.
     */
    fun isFileAll(type: String) = isFileDoc(type) || isFileXls(type) || isFilePPT(type) ||
            isFilePdf(type) || isFileTxt(type) || isFileHtml(type)

    /**
     * Every kind above.
     */
    fun isFileAllList(type: String) = isFileAll(type) || isFileZip(type) || isFilePng(type) ||
            isFileMp3(type) || isFileMp4(type)
}
