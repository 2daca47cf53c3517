/*
 * Keeps at most one MediaPlayer: each play releases the previous player first, and release also
 * runs on ON_DESTROY once this object observes a lifecycle.
 */
package com.renlenor.mybuilder.utils

import android.content.Context
import android.media.MediaPlayer
import android.os.Vibrator
import androidx.annotation.RawRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/** Plays a screen's sounds; it follows the screen's lifecycle and lets go of the player at its end. */
class SoundUtil(private val context: Context?) : LifecycleObserver {

    private var player: MediaPlayer? = null

    fun playSound(@RawRes sound: Int, volume: Float) {
        release()
        // With a null context the method returns after the release, so nothing plays; if
        // MediaPlayer.create fails it returns null and player stays null.
        player = MediaPlayer.create(context ?: return, sound)?.apply {
            setVolume(volume, volume)
            start()
        }
    }

    /**
     * Plays at full volume, 1 on both channels, and adds a 50 ms vibration when a vibrator service
     * is present.
     */
    fun playSoundAndVibrate(@RawRes sound: Int) {
        playSound(sound, 1F)
        (context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(VIBRATION_MS)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        player?.release()
        player = null
    }

    companion object {
        private const val VIBRATION_MS = 50L
    }
}
