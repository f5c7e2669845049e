/*
 * Shows a self-served interstitial, video or image, inside an activity's container view, and
 * finishes that activity when closed. initAdInterstitial must run first: it stores the unit id and
 * activity, finds the container, and inflates and attaches this view. getSelfAdData prefers a
 * video played through ExoPlayer and falls back to an image. Either path starts a single
 * countdown, and when it ends a skip control appears that calls close. The lifecycle listener
 * resumes and pauses playback on start and stop. close cancels the timer, detaches the view,
 * notifies iGoogleAdmob, releases the player and finishes the activity.
 */
package com.syvitia.android.ad.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.common.MediaPlay;
import com.syvitia.android.ad.common.MediaPreloadUtils;
import com.syvitia.android.ad.common.UIUtil;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.adlib2.R;

import java.util.UUID;

/**
 * @Description Interstitial ad display
 */
public class AdSelfInterstitial extends BaseView {
    public static String TAG = "AdInterstitial";
    /**
     * Created at most once by showCountdown, and cancelled in close.
     */
    public CountDownTimer countDownTimer;
    public TextView tv_countdown;
    public ViewGroup parent;
    public PlayerView simpleExoPlayerView;
    public SimpleExoPlayer mSimpleExoPlayer;
    public ProgressBar mProgressBar;
    public ImageView avImg;
    /**
     * Countdown length in seconds, set only on the video path. It is read when the player becomes
     * ready or fails.
     */
    public int duration;
    /**
     * The host activity, which close finishes.
     */
    public Activity activity;

    @Override
    public LifeListener getLifeListener() {
        return new LifeListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                Log.d(TAG, "onCreate");
            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStart");
                // Both lifecycle hooks act only once a player exists, so image ads ignore them.
                setPlayPause(true);
            }

            @Override
            public void onResume() {
                Log.d(TAG, "onResume");
            }

            @Override
            public void onPause() {
                Log.d(TAG, "onPause");
            }

            @Override
            public void onStop() {
                Log.d(TAG, "onStop");
                setPlayPause(false);
            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "onDestroy");
            }
        };
    }

    public AdSelfInterstitial(Context context, SelfAdInfo selfAdInfo, UUID contributId, IGoogleAdmob iGoogleAdmob) {
        super(context, selfAdInfo, contributId,iGoogleAdmob);
    }

    public AdSelfInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSelfInterstitial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the unit id and activity before initView, because close later reports with unitid and
     * finishes activity.
     */
    public void initAdInterstitial(int unitId, Activity activity) {
        this.unitid = unitId;
        this.activity = activity;
        parent = activity.findViewById(R.id.O3);
        initView();
    }

    private void initView() {
        // With no ad info, the container is hidden and this view is never inflated or attached.
        if (selfAdInfo == null) {
            if (parent != null) parent.setVisibility(View.GONE);
            return;
        }

        RelativeLayout.inflate(getContext(), R.layout.D, this);

        mainView = findViewById(R.id.I2);

        // When the container is absent, the layout is still inflated but shown nowhere.
        if (parent != null) {
            parent.removeAllViews();
            parent.setVisibility(View.VISIBLE);
            parent.addView(this);
        }

        avImg = findViewById(R.id.w0);
        tv_countdown = findViewById(R.id.g7);

        simpleExoPlayerView = findViewById(R.id.f5);
        mProgressBar = findViewById(R.id.h5);

        getSelfAdData();
        // The countdown text also closes the ad, so tapping it during the countdown skips the ad
        // early.
        tv_countdown.setOnClickListener(v -> {
            close();
        });
    }

    /**
     * Processing self-service ad data
     */
    private void getSelfAdData() {
        Context context = UIUtil.getValidContext(getContext());
        if (context == null) return;

        String videoUrl = selfAdInfo.getVideoUrl();
        // A video URL wins even if an image URL is also set; the image branch runs only when the
        // video URL is empty.
        if (!TextUtils.isEmpty(videoUrl)) {//Prioritize video ads
            duration = selfAdInfo.getDuration();

            simpleExoPlayerView.setVisibility(View.VISIBLE);

            // Relative paths get the ad domain in front, so "v/1.m3u8" becomes
            // getAdDomain(context) + "v/1.m3u8". Absolute http or https URLs are left as they are.
            if (!videoUrl.startsWith("http")) {
                videoUrl = Contrl.getAdDomain(context) + videoUrl;
            }

            Uri uri = Uri.parse(videoUrl);
            mProgressBar.setVisibility(View.VISIBLE);
            mSimpleExoPlayer = MediaPlay.playM3u8(context, simpleExoPlayerView, uri, playerEventListener);
            if (AdUtils.getInstance().isMute()) {
                mSimpleExoPlayer.setVolume(0);
            }

            // The thumbnail is preloaded because it is the image swapped in when playback reaches
            // STATE_ENDED.
            MediaPreloadUtils.preloadImage(context, Contrl.getAdDomain(context) + selfAdInfo.getThumb());
        } else {
            String imageUrl = selfAdInfo.getImageUrl();
            // If neither a video nor an image is present, no countdown starts, yet the click
            // handler and the show report are still set up.
            if (!TextUtils.isEmpty(imageUrl)) {
                avImg.setVisibility(View.VISIBLE);

                Context context1 = UIUtil.getValidContext(context);
                if (context1 != null) {
                    Glide.with(context1).load(UIUtil.getValidUrl(Contrl.getAdDomain(context1), imageUrl)).into(avImg);
                }

                // Image ads start counting at once, while video ads wait for STATE_READY or an
                // error.
                showCountdown(selfAdInfo.getDuration());
            }
        }

        findViewById(R.id.I2).setOnClickListener(v -> {
            clickAd(Contrl.TYPE_INTER);
        });

        reportShowEvent(this);
    }

    private void setPlayPause(boolean play) {
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.setPlayWhenReady(play);
        }
    }

    /**
     * Counts down from seconds, ticking once per second. Only the first call creates and starts the
     * timer, so STATE_READY firing again after buffering does not restart it.
     */
    private void showCountdown(int seconds) {
        if (countDownTimer == null) {
            // Integer division of the remaining milliseconds truncates. For seconds = 5 the total
            // is 5000 ms, and 4600 ms remaining shows "4s".
            countDownTimer = new CountDownTimer(1000 * seconds, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String text = String.valueOf((int) (millisUntilFinished / 1000));
                    tv_countdown.setText(text + "s");
                }

                @Override
                public void onFinish() {
                    //Skip is displayed after the countdown is completed
                    tv_countdown.setVisibility(View.GONE);
                    findViewById(R.id.D3).setVisibility(View.VISIBLE);
                    findViewById(R.id.D3).setOnClickListener(v -> {
                        close();
                    });
                }
            };

            countDownTimer.start();
        }
    }

    public Player.EventListener playerEventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, @Player.State int playbackState) {

            switch (playbackState) {
                case Player.STATE_ENDED:
                    Log.i(TAG, "Playback ended!");
                    // On ending, playback is paused, and if a thumbnail exists the player view is
                    // replaced by that image.
                    setPlayPause(false);
                    String imageUrl = selfAdInfo.getThumb();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        avImg.setVisibility(View.VISIBLE);
                        simpleExoPlayerView.setVisibility(View.GONE);

                        Context context = UIUtil.getValidContext(getContext());
                        if (context != null) {
                            Glide.with(context).load(UIUtil.getValidUrl(Contrl.getAdDomain(context), imageUrl)).into(avImg);
                        }
                    }
                    break;
                case Player.STATE_READY:
                    // STATE_READY can fire again after buffering, and the countdown guard keeps it
                    // from restarting.
                    mProgressBar.setVisibility(View.GONE);
                    showCountdown(duration);
                    break;
                case Player.STATE_BUFFERING:
                    //Video is buffering, waiting for some content
                    Log.i(TAG, "Playback buffering!");
                    break;
                case Player.STATE_IDLE:
                    Log.i(TAG, "ExoPlayer idle!");
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // A playback error still starts the countdown, so the skip control appears after the
            // same number of seconds.
            Log.e(TAG, "Playback error", error);
            mProgressBar.setVisibility(View.GONE);
            showCountdown(duration);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }
    };

    /**
     * The close method on the Listener to remove the view from the parent
     *
     * @return boolean
     */
    @Override
    public boolean close() {
        // The timer is cancelled first, so onFinish cannot touch views after they are removed.
        if (countDownTimer != null) countDownTimer.cancel();

        if (parent != null) {
            parent.removeView(this);
            parent.setVisibility(View.GONE);
        }

        //Call back google admob close
        if (iGoogleAdmob != null) {
            // Tells the caller the interstitial closed, using the unit id set in
            // initAdInterstitial.
            iGoogleAdmob.close(Contrl.TYPE_INTER, unitid);
        }

        // The player is paused and stopped before release, so no sound continues while the
        // activity finishes.
        if (mSimpleExoPlayer != null) {
            setPlayPause(false);
            mSimpleExoPlayer.stop();
            mSimpleExoPlayer.release();
        }

        if (activity != null) {
            activity.finish();
        }

        isClose = true;
        // The close report is sent after isClose is set and all teardown steps have run.
        closeAdReport();
        return true;
    }
}
