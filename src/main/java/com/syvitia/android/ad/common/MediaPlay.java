/*
 * Creates a new ExoPlayer for one HLS address, binds it to the given view and starts playback. The
 * caller gets the player back and owns it, and nothing here releases it.
 */
package com.syvitia.android.ad.common;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Plays an ad's HLS (m3u8) video in the given view; the player starts as soon as it is ready.
 */
public class MediaPlay {

    public static SimpleExoPlayer playM3u8(Context context, PlayerView playerView, Uri uri, Player.EventListener listener) {
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context);
        if (listener != null) {
            player.addListener(listener);
        }
        playerView.setPlayer(player);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "adlib");
        // The address is read as an HLS playlist, so it has to point to an m3u8 file.
        player.prepare(new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri));
        // Playback begins by itself once enough is buffered, and the optional listener receives
        // the player's state changes.
        player.setPlayWhenReady(true);
        return player;
    }
}
