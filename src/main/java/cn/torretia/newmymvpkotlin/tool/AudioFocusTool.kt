/*
 * Manages exclusive audio focus for PlayMusicTool playback. requestFocus asks AudioManager for
 * focus, using AudioFocusRequest on API 26 and later and the stream-based call below that. It
 * reports the result to a NumberInterface: -1 for failure, 0 for granted or delayed. The shared
 * afChangeListener pauses PlayMusicTool on transient or permanent loss and starts it again on
 * gain. releaseAudioFocus follows the same API split, and on newer devices it needs the
 * focusRequest stored by requestFocus.
 */
package cn.torretia.newmymvpkotlin.tool

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.myinterface.NumberInterface

object AudioFocusTool {
    private var mAudioManager: AudioManager = AppClient.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager;
    /**
     * Kept so that releaseAudioFocus can abandon the same request object. It stays null until
     * requestFocus runs on API 26 or later.
     */
    private var focusRequest: AudioFocusRequest? = null;

    /**
     * One listener instance serves both requesting and abandoning focus, because the pre-26
     * abandonAudioFocus call identifies the holder by this listener.
     */
    private var afChangeListener =
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    // 暂停播放
                    PlayMusicTool.pausePlay();
                }

                AudioManager.AUDIOFOCUS_LOSS -> {
                    // 暂停播放
                    PlayMusicTool.pausePlay();
                }

                AudioManager.AUDIOFOCUS_GAIN -> {
                    // 恢复播放
                    PlayMusicTool.startPlay();

                }

                else -> {}
            }
        }

    fun requestFocus(numberInterface: NumberInterface) {
        // Starts as FAILED, so a request that is never made is reported as -1.
        var requestAudioFocus = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()

            // 请求独占焦点
            focusRequest =
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true) // 收到的如果会返回. AUDIOFOCUS_REQUEST_GRANTED 或者 AUDIOFOCUS_REQUEST_DELAYED
                    // 代表是否需要延迟响应， 如果是长时间媒体播放 可以这样设置
                    // 短时间播放建议 false
                    .setWillPauseWhenDucked(true) // 设置true，代表遇到 短时间 的 AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
                    // 焦点切换的时候，选择暂停播放， 而不是混流。
                    .setOnAudioFocusChangeListener(afChangeListener)
                    .build()

            // Because delayed gain is accepted, this call can return AUDIOFOCUS_REQUEST_DELAYED.
            // Focus then arrives later as AUDIOFOCUS_GAIN through afChangeListener, which starts
            // playback.
            requestAudioFocus = mAudioManager.requestAudioFocus(focusRequest!!)
        } else {  // 对于安卓 8.0 版本以下的系统
            requestAudioFocus = mAudioManager.requestAudioFocus(
                afChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN // 独占焦点
            )
        }
        requestFocusResult(requestAudioFocus, numberInterface)
    }

    /**
     * 释放音频焦点
     */
    fun releaseAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Returns without doing anything when requestFocus has not yet built a request on this
            // API level.
            if (focusRequest == null) return
            mAudioManager.abandonAudioFocusRequest(focusRequest!!)
        } else {
            mAudioManager.abandonAudioFocus(afChangeListener)
        }
    }


    /**
     * 请求焦点的结果
     */
    private fun requestFocusResult(focus: Int, numberInterface: NumberInterface) {
        // A result matching none of the three constants leaves numberInterface uncalled.
        when (focus) {
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                val s = "请求焦点失败" + focus
                ToastShow.showLog(s, javaClass.name)
                numberInterface.numberEvent(-1)
            }

            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                val s = "请求焦点成功" + focus
                ToastShow.showLog(s, javaClass.name)
                numberInterface.numberEvent(0)
            }

            AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                val s = "具有延迟性请求焦点成功" + focus
                ToastShow.showLog(s, javaClass.name)
                // Delayed focus is reported as 0, just like an immediate grant. Callers cannot
                // tell the two apart from this value.
                numberInterface.numberEvent(0)
            }
        }
    }
}
