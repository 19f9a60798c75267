/*
 * Full-screen preview of one file, set through setData with the file and a type string. initDate
 * picks a branch on that string. For the first branch's types, it hides the video view and loads
 * the path into the image view through GlideLoadingTool. Tapping the root or outside closes the
 * dialog, and dismiss stops any video player that was created.
 */
package cn.torretia.newmymvpkotlin.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.databinding.DialogPreviewBinding
import cn.torretia.newmymvpkotlin.dialog.base.BaseDialog
import cn.torretia.newmymvpkotlin.myinterface.NumberInterfaceCustom
import cn.torretia.newmymvpkotlin.tool.GlideLoadingTool
import cn.torretia.newmymvpkotlin.tool.PlayVideoTool
import java.io.File

class PreviewDialog(context: Context) : BaseDialog<DialogPreviewBinding>(context, R.style.Dialog_Fullscreen) {

    private var file: File? = null
    private var typeFile = ""
    private var playVideo: PlayVideoTool? = null
    fun setData(file: File, typeFile: String): Dialog {
        this.file = file
        this.typeFile = typeFile
        return this
    }


    override fun initDate() {
        setWindowSize(Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // This is null when setData was never called, and the path is passed on unchanged.
        val file = file?.path
        // A type string that matches no branch leaves both views as the layout set them.
        when (typeFile) {
            "单品", "穿搭" -> {
                binding.vvVideo.visibility = View.GONE
                GlideLoadingTool.glideLoad(binding.ivPreViewImage, file)
            }
            "穿搭" -> {
                binding.ivPreViewImage.visibility = View.GONE
                playVideo = PlayVideoTool(context, NumberInterfaceCustom { })
                playVideo!!.setVideo(binding.vvVideo, file)
            }
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        binding.root.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Runs initDate again on every start, so a file given to setData after the first show is
     * loaded.
     */
    override fun onStart() {
        super.onStart()
        initDate()
    }

    override fun dismiss() {
        super.dismiss()
        playVideo?.stopVideo()
    }

    override fun initListener() {
    }

}
