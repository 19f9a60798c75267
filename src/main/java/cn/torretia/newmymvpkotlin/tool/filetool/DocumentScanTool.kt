/*
 * Scans a list of files and folders on background threads and reports each file whose suffix fits
 * the requested category, one at a time through a Handler. startGetData stores the category and
 * callback, then a plain thread hands each root entry to a thread pool. Each worker walks its
 * entry depth-first and turns qualifying files into FileData messages. The handler forwards each
 * message to whatever DataCall is current, so stop only silences delivery while the scan runs to
 * its end. A new scan is refused until isGetDataIng drops back to false.
 */
package cn.torretia.newmymvpkotlin.tool.filetool

import android.os.Handler
import android.os.Message
import cn.torretia.newmymvpkotlin.myinterface.DataCall
import cn.torretia.newmymvpkotlin.tool.showLog
import cn.qiutinghe.jieya.data.liyaodata.FileData
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DocumentScanTool {
    /**
     * Category codes passed as type to startGetData; the chosen code is copied into
     * FileData.getType and picks which checker method a file must pass.
     */
    companion object{
        const val getAllList = 0
        const val getWordList = 1
        const val getExcleList = 2
        const val getPPTList = 3
        const val getPdfList = 4
        const val getHtmlList = 5
        const val getTxtList = 6
        const val getZipList = 7
        const val getPngList = 8
        const val getMp3List = 9
        const val getMp4List = 10
        const val getAllFileList = 11
    }
    private var dataCall : DataCall<FileData>?= null
    /**
     * Set by startGetData and cleared by the helper thread once the pool work ends or its setup
     * throws; while true, further startGetData calls are ignored rather than queued.
     */
    var isGetDataIng = false
    /**
     * Shared by all workers of the current scan and read again for every file to choose the suffix
     * check.
     */
    private var type = 0
    /**
     * Only drops the callback, so later results are discarded in the handler; running workers keep
     * walking and isGetDataIng stays true until they finish.
     */
    fun stop(){
        dataCall = null
    }
    fun startGetData(fileList:List<File>, type:Int, dataCall:DataCall<FileData>){
        // An empty list, or a scan already running, makes the call a no-op and the callback is
        // never invoked.
        if (!isGetDataIng && fileList.isNotEmpty()) {
            this.type = type
            this.dataCall = dataCall
            isGetDataIng = true
            Thread{
                try {
                    // The queue holds fileList.size + 3 tasks, more than are ever submitted, so
                    // execute never rejects and the pool never grows past its core size; with 8
                    // cores and 20 roots, 8 run and 12 wait.
                    val executor: ThreadPoolExecutor = ThreadPoolExecutor(
                        Runtime.getRuntime().availableProcessors(),
                        Runtime.getRuntime().availableProcessors() * 2,
                        1,
                        TimeUnit.SECONDS,
                        ArrayBlockingQueue(fileList.size + 3)
                    )
                    // One count per root entry, not per file: a folder's whole subtree is walked
                    // inside a single task.
                    val countDownLatch = CountDownLatch(fileList.size)
                    for (entry in fileList){
                        executor.execute {
                            getData(entry)
                            countDownLatch.countDown()
                        }
                    }
                    // Blocks only this helper thread until every root task has counted down;
                    // shutdown then lets the idle pool threads end.
                    countDownLatch.await()
                    executor.shutdown()
                }catch (e:Exception){
                    e.printStackTrace()
                }
                isGetDataIng = false
            }.start()
        }
    }
    /**
     * Bound to the looper of the thread that constructs this object; returning false lets normal
     * dispatch continue after the callback.
     */
    private val handler : Handler = Handler { msg->
        dataCall?.postData(msg.obj as FileData)
        false
    }
    /**
     * Missing paths are skipped. Files go straight to the suffix check, and folders are walked
     * recursively; a null listing ends that branch.
     */
    private fun getData(filePath: File) {
        if (!filePath.exists()) {
            return
        }
        if (filePath.isFile) {
            isFileSetFileData(filePath)
        }else{
            val files = filePath.listFiles()?:return
            if (files.isNotEmpty()) {
                for (file in files){
                    if (file.isDirectory){
                        // 文件夹 循环
                        getData(file)
                    }else{
                        isFileSetFileData(file)
                    }
                }
            }
        }
    }
    private fun isFileSetFileData(it: File) {
        // Anything under 1024 bytes is never reported, whatever its suffix.
        if (it.length() < 1024){
            // 文件太小 忽略掉
            return
        }
        val fileTypeChecker = DocumentNewFileType()
        val fileData = FileData()
        fileData.name = it.name
        fileData.size = it.length()
        fileData.url = it.path
        fileData.getType = type
        fileData.lastModified = it.lastModified()
        // Takes the text after the last dot of the whole path: /sdcard/a/report.pdf gives pdf,
        // while a path with no dot gives -1 + 1 = 0 and so the whole path.
        val suffix = it.path.substring(it.path.lastIndexOf("." ) + 1)
        fileData.fileType = suffix
        showLog(suffix, "--ppppppppppppp--${fileData.fileType}")
        // A fresh Message per file; every branch below tests a distinct type value, so at most one
        // of them sends it.
        var msg = Message()
        if (type == getZipList && fileTypeChecker.isFileZip(suffix)) {
            msg.obj = fileData
            handler.sendMessage(msg)
        }else if (type == getPdfList && fileTypeChecker.isFilePdf(suffix)) {
            msg.obj = fileData
            handler.sendMessage(msg)
        }else if (type == getExcleList && fileTypeChecker.isFileXls(suffix)) {
            msg.obj = fileData
            handler.sendMessage(msg)
        }else if (type == getPPTList && fileTypeChecker.isFilePPT(suffix)) {
            msg.obj = fileData
            handler.sendMessage(msg)
        }else if (type == getWordList && fileTypeChecker.isFileDoc(suffix)) {
            msg.obj = fileData
            handler.sendMessage(msg)
        }else if (type == getTxtList && fileTypeChecker.isFileTxt(suffix)) {
            msg.obj = fileData
            handler.sendMessage(msg)
        }else if (type == getHtmlList && fileTypeChecker.isFileHtml(suffix)) {
            msg.obj = fileData
            handler.sendMessage(msg)
        }else if (type == getPngList && fileTypeChecker.isFilePng(suffix)) {
            msg.obj = fileData
            handler.sendMessage(msg)
        }else if (type == getMp3List && fileTypeChecker.isFileMp3(suffix)) {
            msg.obj = fileData
            handler.sendMessage(msg)
        }else if (type == getMp4List && fileTypeChecker.isFileMp4(suffix)) {
            msg.obj = fileData
            handler.sendMessage(msg)
        }
        // The two catch-all categories use their own checker methods instead of the per-type chain
        // above.
        if (type == getAllList){
            if (fileTypeChecker.isFileAll(suffix)){
                msg.obj = fileData
                handler.sendMessage(msg)
            }
        }
        if (type == getAllFileList){
            if (fileTypeChecker.isFileAllList(suffix)){
                msg.obj = fileData
                handler.sendMessage(msg)
            }
        }
    }

}
