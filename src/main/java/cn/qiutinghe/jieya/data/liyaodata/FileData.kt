package cn.qiutinghe.jieya.data.liyaodata

/**
 * One file found by a scan: its name, size in bytes, path, the scan type that found it, last
 * change time and extension.
 */
class FileData {
    var name = ""
    var size = 0L
    var url = ""
    var getType = 0
    var lastModified = 0L
    var fileType = ""
}
