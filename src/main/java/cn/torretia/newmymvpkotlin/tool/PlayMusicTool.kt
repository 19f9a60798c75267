/*
 * Pauses or resumes the shared mediaPlayer. Both calls do nothing when it is null or already in
 * the requested state.
 */
package cn.torretia.newmymvpkotlin.tool

import android.media.MediaPlayer

/**
 * 音乐播放：音频焦点变化时暂停或恢复当前播放器
 */
object PlayMusicTool {
    var mediaPlayer: MediaPlayer? = null

    fun startPlay() {
        mediaPlayer?.let { if (!it.isPlaying) it.start() }
    }

    fun pausePlay() {
        mediaPlayer?.let { if (it.isPlaying) it.pause() }
    }
}
