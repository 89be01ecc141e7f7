/*
 * Plays short sound effects for a TV interface. Each named play method checks the enabled flag and
 * hands a TonePreset to proceduralPlay. On a new thread, proceduralPlay builds 16-bit PCM samples:
 * a sine tone, two tones with a gap, or filtered noise. It can spread them to panned stereo,
 * writes them to a static AudioTrack, sleeps for the clip length and releases the track. A
 * separate SoundPool path maps SoundEvent values to loaded sample IDs; init builds it, release
 * tears it down and reinitialize rebuilds it. masterVolume scales the amplitude of every tone and
 * noise clip.
 */
package com.valreren.app.ui.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.SoundPool
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Random
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.concurrent.thread
import kotlin.math.PI
import kotlin.math.sin

/**
 * Sound pool manager for TV UI sound effects.
 * 
 * Plays UI sounds through SoundPool when resources are available,
 * otherwise through procedurally synthesized tones on AudioTrack.
 * Sound effects include:
 * - Focus enter/change (subtle clicks)
 * - Sidebar open/close (whoosh)
 * - Selection confirm (success tone)
 * 
 * Supports:
 * - Master volume
 * - Optional stereo pan for horizontal navigation
 */
@Singleton
class SoundPoolManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // Sound effect types
    enum class SoundEvent {
        FOCUS_ENTER,
        FOCUS_CHANGE,
        SIDEBAR_OPEN,
        SIDEBAR_CLOSE,
        DIALOG_OPEN,
        DIALOG_CLOSE,
        SELECTION_CONFIRM,
        ERROR,
        SUCCESS,
        TRAILER_MUTE_TOGGLE
    }
    
    // SoundPool instance
    private var soundPool: SoundPool? = null
    
    // Sound IDs mapped to events
    private val soundIds = mutableMapOf<SoundEvent, Int>()
    
    // Settings
    private var enabled: Boolean = true
    /**
     * When false, playFocusChange ignores its direction and plays centered; it is read on each
     * call, so it can be changed at any time.
     */
    var spatialAudioEnabled: Boolean = false
    /**
     * Multiplied into each preset's own volume, so FOCUS_CHANGE peaks at 32767 × 0.25 × 0.9 ≈
     * 7372.
     */
    private val masterVolume: Float = 0.25f // 25% volume
    
    /**
     * Runs at construction, so the SoundPool exists before any play(event) call.
     */
    init {
        initializeSoundPool()
    }
    
    /**
     * Play TV-grade focus enter sound (soft tick).
     */
    fun playFocusEnter() {
        if (!enabled) return
        proceduralPlay(TonePreset.FOCUS_ENTER)
    }

    /**
     * Play TV-grade focus change sound (subtle soft tick with spatial audio).
     * @param direction -1.0 for left, 0.0 for center, 1.0 for right
     */
    fun playFocusChange(direction: Float = 0f) {
        if (!enabled) return
        // Pan is clamped to -1..1, so a direction of 3 becomes 1 (fully right); with spatial audio
        // off the pan is 0.
        val pan = if (spatialAudioEnabled) direction.coerceIn(-1f, 1f) else 0f
        proceduralPlay(TonePreset.FOCUS_CHANGE, pan = pan)
    }
    
    /**
     * Play selection confirm sound (success tone).
     */
    fun playSelectionConfirm() {
        if (!enabled) return
        proceduralPlay(TonePreset.SELECTION_CONFIRM)
    }
    
    /**
     * Play sidebar open sound (whoosh).
     */
    fun playSidebarOpen() {
        if (!enabled) return
        proceduralPlay(TonePreset.SIDEBAR_OPEN)
    }
    
    /**
     * Play sidebar close sound (whoosh).
     */
    fun playSidebarClose() {
        if (!enabled) return
        proceduralPlay(TonePreset.SIDEBAR_CLOSE)
    }
    
    /**
     * Play error sound (low-pitched buzz).
     */
    fun playError() {
        if (!enabled) return
        proceduralPlay(TonePreset.ERROR)
    }
    
    /**
     * Play success sound (rising double tone).
     */
    fun playSuccess() {
        if (!enabled) return
        proceduralPlay(TonePreset.SUCCESS)
    }
    
    /**
     * Play a sound for the given event.
     */
    fun play(event: SoundEvent) {
        if (!enabled) return
        
        // Events with no loaded sample are skipped without sound, as is every call after release()
        // until reinitialize(), since release clears the map.
        val soundId = soundIds[event]
        if (soundId != null) {
            // The arguments are left and right volume, priority 1, no looping (0) and normal
            // playback rate 1.0.
            soundPool?.play(
                soundId,
                masterVolume,
                masterVolume,
                1, 0, 1.0f
            )
        }
    }

    /**
     * Only gates the play methods; it does nothing to clips whose threads have already started.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Release resources when done.
     */
    fun release() {
        // The procedural sounds never touch the SoundPool, so release affects only play(event).
        soundPool?.release()
        soundPool = null
        soundIds.clear()
    }
    
    /**
     * Reinitialize if needed (after release).
     */
    fun reinitialize() {
        // The null check stops a second call from replacing a pool that is still live.
        if (soundPool == null) {
            initializeSoundPool()
        }
    }
    
    private fun initializeSoundPool() {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        
        // At most four SoundPool streams play at the same time.
        soundPool = SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(audioAttributes)
            .build()
        
        // Try to load sound resources (may not exist, handled gracefully)
        SoundEvent.entries.forEach { event ->
            val resourceId = getRawResourceForEvent(event)
            // A resource ID of 0 means there is no resource, and a load result of 0 (or a null
            // pool) means failure; either way the event gets no map entry.
            if (resourceId != 0) {
                val soundId = soundPool?.load(context, resourceId, 1) ?: 0
                if (soundId != 0) {
                    soundIds[event] = soundId
                }
            }
        }
    }
    
    /**
     * Get raw resource ID for event (0 if not found).
     */
    private fun getRawResourceForEvent(event: SoundEvent): Int {
        // Always 0, so procedural sounds are used.
        return 0
    }

    // --- Procedural Audio Synthesis ---

    private enum class TonePreset(
        val frequencyHz: Double,
        val secondFreqHz: Double,
        val durationMs: Int,
        val volume: Float
    ) {
        FOCUS_ENTER(1000.0, 0.0, 30, 1.0f),          // Very short tick
        FOCUS_CHANGE(2000.0, 0.0, 25, 0.9f),        // Extremely short tap
        SELECTION_CONFIRM(523.25, 659.25, 100, 1.0f),   // C5 -> E5 (short ding)
        SIDEBAR_OPEN(0.0, 0.0, 120, 0.6f),
        SIDEBAR_CLOSE(0.0, 0.0, 120, 0.6f),
        ERROR(80.0, 0.0, 40, 0.8f),                  // Low bump
        SUCCESS(523.25, 659.25, 200, 1.0f)           // Double tone
    }

    /**
     * Samples per second per channel; every duration in ms becomes sampleRate * ms / 1000 samples,
     * so 30 ms gives 1323.
     */
    private val sampleRate = 44100

    private fun proceduralPlay(preset: TonePreset, pan: Float = 0f) {
        // Each call starts its own thread with its own AudioTrack, so sounds can overlap and the
        // caller never waits for synthesis or playback.
        thread(name = "SoundPoolManager-tone") {
            try {
                val samples = when (preset) {
                    TonePreset.SELECTION_CONFIRM, TonePreset.SUCCESS -> {
                        // Two tones and a 20 ms gap fill the preset duration: SELECTION_CONFIRM's
                        // 100 ms gives 40 + 20 + 40, and SUCCESS's 200 ms gives 90 + 20 + 90.
                        val durationPart = (preset.durationMs / 2) - 10
                        val silencePart = 20
                        val tone1 = generateTone(preset.frequencyHz, durationPart, preset.volume)
                        val silence = generateSilence(silencePart)
                        val tone2 = generateTone(preset.secondFreqHz, durationPart, preset.volume)
                        ShortArray(tone1.size + silence.size + tone2.size).apply {
                            tone1.copyInto(this, 0)
                            silence.copyInto(this, tone1.size)
                            tone2.copyInto(this, tone1.size + silence.size)
                        }
                    }
                    TonePreset.SIDEBAR_OPEN -> generateNoiseSweep(preset.durationMs, true, preset.volume)
                    TonePreset.SIDEBAR_CLOSE -> generateNoiseSweep(preset.durationMs, false, preset.volume)
                    else -> generateTone(preset.frequencyHz, preset.durationMs, preset.volume)
                }

                // FOCUS_CHANGE is forced to stereo even at pan 0, where monoToStereo gives each
                // channel half the amplitude.
                val useStereo = pan != 0f || preset == TonePreset.FOCUS_CHANGE
                val channelMask = if (useStereo) AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO
                
                val finalSamples = if (useStereo) {
                    monoToStereo(samples, pan)
                } else {
                    samples
                }

                // MODE_STATIC plays from a buffer that holds the whole clip, so the size is the
                // larger of the clip's byte count and the platform minimum.
                val audioTrack = AudioTrack(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build(),
                    AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setChannelMask(channelMask)
                        .build(),
                    // Buffer size is in bytes; each 16-bit sample takes two
                    maxOf(finalSamples.size * 2, AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT)),
                    AudioTrack.MODE_STATIC,
                    0 // sessionId
                )

                // In static mode the whole clip is written before play() is called.
                audioTrack.write(finalSamples, 0, finalSamples.size)
                audioTrack.play()
                
                val channelCount = if (useStereo) 2 else 1
                // Clip length in ms is computed from frames, plus an 80 ms margin before release;
                // for stereo FOCUS_CHANGE, 1102 mono samples become 2204, and 2204 × 1000 / 88200
                // = 24, giving a 104 ms sleep.
                val streamDurationMs = (finalSamples.size * 1000L / (sampleRate * channelCount)) + 80L
                Thread.sleep(streamDurationMs)
                // Each track is freed after its own clip, so tracks do not pile up across calls.
                audioTrack.release()
            } catch (e: Exception) {
                // Silently fail on audio errors
            }
        }
    }

    private fun generateTone(frequencyHz: Double, durationMs: Int, volume: Float = 1.0f): ShortArray {
        // At least one sample, even for a zero duration, so the envelope below always has
        // something to shape.
        val numSamples = (sampleRate * durationMs / 1000).coerceAtLeast(1)
        val samples = ShortArray(numSamples)
        val maxAmplitude = (Short.MAX_VALUE * masterVolume * volume).toFloat()
        
        // The attack rises linearly over the first 10% and the fade starts at 70%; for
        // FOCUS_ENTER's 1323 samples the attack is 132 samples and the decay starts at 926.
        val attackSamples = (numSamples * 0.1f).toInt().coerceAtLeast(1)
        val decayStartSample = (numSamples * 0.7f).toInt()
        
        for (i in 0 until numSamples) {
            val envelope = when {
                i < attackSamples -> i.toFloat() / attackSamples
                i > decayStartSample -> {
                    // n falls from just under 1 to 1/(numSamples - decayStartSample) at the last
                    // sample, and squaring makes the fade steeper near the end.
                    val n = (numSamples - i).toFloat() / (numSamples - decayStartSample)
                    n * n
                }
                else -> 1.0f
            }
            // i / sampleRate is the time in seconds, so the phase advances 2π × frequency per
            // second; a frequency of 0 gives silence.
            val value = (envelope * maxAmplitude * sin(2.0 * PI * frequencyHz * i / sampleRate)).toInt()
            samples[i] = value.coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return samples
    }

    private fun generateSilence(durationMs: Int): ShortArray {
        // Unlike a tone, silence may be empty when the duration rounds down to zero samples.
        val numSamples = (sampleRate * durationMs / 1000).coerceAtLeast(0)
        return ShortArray(numSamples)
    }

    private fun generateNoiseSweep(durationMs: Int, open: Boolean, volume: Float = 1.0f): ShortArray {
        val numSamples = (sampleRate * durationMs / 1000).coerceAtLeast(1)
        val samples = ShortArray(numSamples)
        // Noise peaks at 40% of a tone's level on top of master and preset volume: 32767 × 0.25 ×
        // 0.6 × 0.4 ≈ 1966 for both sidebar presets.
        val maxAmplitude = (Short.MAX_VALUE * masterVolume * volume * 0.4f).toFloat()
        
        val random = Random()
        var lastVal = 0f
        val alpha = 0.3f
        
        for (i in 0 until numSamples) {
            // progress runs from 0 to just under 1; opening raises the filter coefficient from
            // 0.05 toward 0.9, which brightens the sound, and closing lowers it the other way.
            val progress = i.toFloat() / numSamples
            // Sweep alpha to change "brightness"
            val currentAlpha = if (open) {
                (0.05f + progress * 0.85f)
            } else {
                (0.9f - progress * 0.85f)
            }.coerceIn(0.01f, 0.95f)
            
            // Generate noise
            val whiteNoise = (random.nextFloat() * 2f - 1f)
            
            // Exponential moving average low-pass filter; a higher alpha lets more high frequencies through
            val filtered = lastVal + currentAlpha * (whiteNoise - lastVal)
            // Filter state carries from sample to sample, so each output smooths all the noise
            // that came before it.
            lastVal = filtered
            
            // Fade in/out envelope
            val envelope = (Math.sin(Math.PI * progress)).toFloat()
            
            // The half-sine envelope is 0 at the start, peaks at the midpoint and falls back
            // toward 0, so the whoosh starts and ends without a click.
            val value = (filtered * envelope * maxAmplitude).toInt()
            samples[i] = value.coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return samples
    }

    private fun monoToStereo(mono: ShortArray, pan: Float): ShortArray {
        val stereo = ShortArray(mono.size * 2)
        // Linear pan: -1 gives gains of 1 and 0, 0 gives 0.5 each, and 1 gives 0 and 1.
        val leftGain = ((1f - pan) / 2f).coerceIn(0f, 1f)
        val rightGain = ((1f + pan) / 2f).coerceIn(0f, 1f)
        
        for (i in mono.indices) {
            // Frames are interleaved as left then right, which matches CHANNEL_OUT_STEREO.
            stereo[i * 2] = (mono[i] * leftGain).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
            stereo[i * 2 + 1] = (mono[i] * rightGain).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return stereo
    }
}
