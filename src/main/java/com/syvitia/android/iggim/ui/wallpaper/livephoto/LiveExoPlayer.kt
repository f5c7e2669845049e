/*
 * Adapts an ExoPlayer to the IPaperMediaPlayer interface so that wallpaper video can play through
 * it. The player is built once in init and reused. setDataSource only builds a media source from a
 * URI string, and nothing plays until prepareAsync hands that source to the player and starts it.
 * Start and pause toggle playWhenReady rather than stopping the player. The listener reports
 * readiness and the end of playback, and rewinds to the start when playback completes.
 */
package com.syvitia.android.iggim.ui.wallpaper.livephoto

import android.content.Context
import android.net.Uri
import android.view.Surface
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.syvitia.android.iggim.R

class LiveExoPlayer(val context: Context) : IPaperMediaPlayer {

    private val player: SimpleExoPlayer
    private var mediaSource: MediaSource? = null
    /**
     * Kept only for getDataSource. It is assigned after the media source is built, so a null
     * argument leaves the old value.
     */
    private var dataSource: String? = null

    init {
        // The track selector chooses video tracks adaptively, using the bandwidth estimates from
        // this meter.
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        player = ExoPlayerFactory.newSimpleInstance(context, DefaultTrackSelector(videoTrackSelectionFactory))
    }

    override fun reset() {
        //todo 手动重置播放器
    }

    override fun stop() {
        player.stop()
    }

    override fun start() {
        player.playWhenReady = true
    }

    override fun isPlaying(): Boolean {
        // Counts as playing only when the player is buffered and ready and playback is wanted, so
        // a buffering player returns false even after start.
        return player.playbackState == Player.STATE_READY && player.playWhenReady
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        // ExoPlayer has a single volume, so only leftVolume is applied and rightVolume is ignored.
        player.volume = leftVolume
    }

    override fun setSurface(surface: Surface?) {
        player.setVideoSurface(surface)
    }

    override fun setDataSource(dataSource: String?) {
        // A null source returns early, leaving the previous media source and data source in place.
        val url = dataSource ?: return
        val dataSourceFactory = DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getString(R.string.o1)))
        val uri = Uri.parse(url)
        mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        this.dataSource = dataSource
    }

    override fun prepareAsync() {
        // Does nothing unless setDataSource built a source first. Despite its name, it also starts
        // playback right away.
        if (mediaSource != null) {
            player.prepare(mediaSource)
            start()
        }
    }

    override fun setScalingMode(scalingMode: Boolean) {
        // true crops the video to fill the surface; false fits the whole frame, which can leave
        // borders.
        val videoScaleType =
                if (scalingMode) C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING else C.VIDEO_SCALING_MODE_SCALE_TO_FIT
        player.videoScalingMode = videoScaleType
    }

    override fun release() {
        player.release()
    }

    override fun pause() {
        player.playWhenReady = false
    }

    override fun getDataSource() = dataSource

    override fun seekTo(millisecond: Int) {
        player.seekTo(millisecond.toLong())
    }

    override fun setLooping(looping: Boolean) {
        player.repeatMode = if (looping) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    }

    override fun setStateListener(stateListener: IPaperMediaPlayer.StateListener?) {
        player.addListener(object : Player.DefaultEventListener() {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                when (playbackState) {
                    // Fires on every change into READY while playback is wanted, such as a resume
                    // after pause or after rebuffering, not only on the first preparation.
                    Player.STATE_READY -> if (playWhenReady) {
                        stateListener?.onPrepared(this@LiveExoPlayer)
                    }
                    Player.STATE_ENDED -> {
                        // ENDED is reached only when looping is off. Pausing and seeking to 0
                        // leaves the player ready to replay from the start before completion is
                        // reported.
                        pause()
                        player.seekTo(0)
                        stateListener?.onCompletion(this@LiveExoPlayer)
                    }
                }
            }
        })
    }
}
