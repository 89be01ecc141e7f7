/*
 * Keeps its own play clock beside ShadowAudioTrack's count of written frames. playedFrames holds
 * the frames played up to the last pause or flush, and playingSinceMs holds the looper time play
 * began, or -1 when not playing. head() combines the two and caps the result at the written count.
 * play, pause and flush move the clock, and writes are trimmed to the buffer's free room.
 */
package com.valreren.app.testing

import android.media.AudioTrack
import android.os.SystemClock
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The host's audio output as a device's plays it: Robolectric's AudioTrack counts every written frame as played at
 * once, so a player would reach the end of a file in one step; here the play head moves at the track's sample rate
 * by the host's clock (looper time) while the track plays, and never past what was written; a write takes no more
 * than the track's buffer has room for (Robolectric's took it all, so a flush dropped all the audio a player had sent).
 */
@Implements(AudioTrack::class)
class DeviceAudioTrack : ShadowAudioTrack() {
    @RealObject private lateinit var track: AudioTrack
    private var playedFrames = 0L
    private var playingSinceMs = -1L

    private fun head(): Long {
        // Elapsed looper time becomes frames at the sample rate: at 48000 Hz, 250 ms of play adds
        // 48000 × 250 / 1000 = 12000 frames.
        val sincePlay = if (playingSinceMs < 0) 0 else (SystemClock.uptimeMillis() - playingSinceMs) * track.sampleRate / 1000
        // super counts every written frame as played, so taking the minimum keeps the head from
        // passing what was written.
        return minOf(super.getPlaybackHeadPosition().toLong(), playedFrames + sincePlay)
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int = head().toInt()

    @Implementation
    override fun native_write_native_bytes(audioData: ByteBuffer, positionInBytes: Int, sizeInBytes: Int, format: Int, isBlocking: Boolean): Int {
        // Frames written but not yet played (super's count minus head()) are taken from the buffer
        // size. For example, a 4096-frame buffer holding 1000 unplayed 4-byte frames leaves 3096 ×
        // 4 = 12384 bytes.
        val room = (track.bufferSizeInFrames - (super.getPlaybackHeadPosition() - head())) * track.format.frameSizeInBytes
        return super.native_write_native_bytes(audioData, positionInBytes, minOf(sizeInBytes.toLong(), room).toInt(), format, isBlocking)
    }

    @Implementation
    override fun play() {
        super.play()
        // The clock starts after super.play() and adds onto the frames already counted in
        // playedFrames.
        playingSinceMs = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun pause() {
        // Freezes the head before the clock is cleared, so the frames played so far are kept.
        playedFrames = head()
        playingSinceMs = -1
        // Calls the real AudioTrack.pause through Robolectric's Shadow.directlyOn.
        Shadow.directlyOn<Any?, AudioTrack>(track, AudioTrack::class.java, "pause")
    }

    @Implementation
    override fun flush() {
        super.flush()
        // Counting restarts from zero, and while playing the clock restarts at the current time.
        playedFrames = 0
        if (playingSinceMs >= 0) playingSinceMs = SystemClock.uptimeMillis()
    }
}
