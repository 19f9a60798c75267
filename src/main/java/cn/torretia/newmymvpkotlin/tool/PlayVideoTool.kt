package cn.torretia.newmymvpkotlin.tool

import android.content.Context
import android.widget.VideoView
import cn.torretia.newmymvpkotlin.myinterface.NumberInterface

/**
 * Plays one video file in a VideoView, starting once it is ready and reporting its length in
 * milliseconds.
 */
class PlayVideoTool(context: Context, private val numberInterface: NumberInterface) {
    private var videoView: VideoView? = null

    fun setVideo(videoView: VideoView, path: String?) {
        this.videoView = videoView
        videoView.setVideoPath(path)
        videoView.setOnPreparedListener {
            numberInterface.numberEvent(it.duration)
            videoView.start()
        }
    }

    fun stopVideo() {
        videoView?.stopPlayback()
        videoView = null
    }
}
