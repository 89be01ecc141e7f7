/*
 * Wraps another audio sink and forwards every call unchanged except setPlaybackParameters, which
 * keeps the requested speed but replaces the pitch: speed 1.5 with pitch 1.5 reaches the sink as
 * speed 1.5 with pitch 1.
 */
package com.valreren.app.player

import androidx.media3.common.PlaybackParameters
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.ForwardingAudioSink

/**
 * Hands everything to [sink]; a speed change keeps the pitch at 1, so voices sound unchanged at
 * other playback speeds.
 */
@UnstableApi
class PlaybackSpeedAwareAudioSink(sink: AudioSink) : ForwardingAudioSink(sink) {
    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) {
        super.setPlaybackParameters(PlaybackParameters(playbackParameters.speed, 1f))
    }
}
