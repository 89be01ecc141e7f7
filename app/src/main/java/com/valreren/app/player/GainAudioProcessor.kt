/*
 * Scales 16-bit PCM audio by a boost that can be set from another thread: setGainDb stores a
 * linear factor in a volatile field, and queueInput reads it once per buffer and writes the
 * clipped samples into an output buffer of the same size.
 */
package com.valreren.app.player

import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.BaseAudioProcessor
import androidx.media3.common.util.UnstableApi
import java.nio.ByteBuffer
import kotlin.math.pow

/**
 * Multiplies 16-bit PCM samples by a gain given in dB, clipping at the sample range. Other
 * encodings leave the processor inactive, so they pass through untouched.
 */
@UnstableApi
class GainAudioProcessor : BaseAudioProcessor() {
    @Volatile
    private var gain = 1f

    fun setGainDb(db: Int) {
        // Converts dB to an amplitude factor: 6 dB gives about 2.0, 0 dB gives 1.0 and -20 dB
        // gives 0.1.
        gain = 10f.pow(db / 20f)
    }

    override fun onConfigure(inputAudioFormat: AudioProcessor.AudioFormat): AudioProcessor.AudioFormat {
        if (inputAudioFormat.encoding != C.ENCODING_PCM_16BIT) return AudioProcessor.AudioFormat.NOT_SET
        return inputAudioFormat
    }

    override fun queueInput(inputBuffer: ByteBuffer) {
        val remaining = inputBuffer.remaining()
        if (remaining == 0) return
        val output = replaceOutputBuffer(remaining)
        val g = gain
        while (inputBuffer.remaining() >= 2) {
            val sample = (inputBuffer.short * g).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
            output.putShort(sample.toShort())
        }
        output.flip()
    }
}
