/*
 * Shows a self-served splash ad inside a container of the host activity. When the ad has a video
 * URL it plays the video through ExoPlayer; otherwise it loads the ad image with Glide.
 * initAdSelfSplash must be called after construction: it attaches the view, applies the optional
 * SplashTheme, starts the media and reports the show. One CountDownTimer is started when the image
 * is shown, when the video becomes ready, or when playback fails, and its finish reveals the close
 * icon that close() checks for. The lifecycle listener pauses and resumes the player with the
 * activity, and on destroy it releases both the player and the timer.
 */
package com.syvitia.android.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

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
import com.syvitia.android.ad.common.UIUtil;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.model.SplashTheme;
import com.syvitia.android.adlib2.R;

import java.util.UUID;

/**
 * 自广告开屏展示
 */
public class AdSelfSplashView extends BaseView {
    public static String TAG = "AdSelfSplash";

    /**
     * Needed by initView to look up the parent container and to set the fullscreen window flag.
     */
    public Activity activity;
    public ViewGroup parent;
    public ProgressBar mProgressBar;
    public PlayerView simpleExoPlayerView;
    public SimpleExoPlayer mSimpleExoPlayer;
    public CountDownTimer countDownTimer;
    public ImageView img_sound, img_close;
    public ProgressBar pb_wait;
    public ImageView avImg;
    /**
     * isMute holds the current mute state, and volume holds the level saved just before muting so
     * that unmuting can restore it.
     */
    public boolean isMute = false;
    /**
     * Countdown length in seconds, raised to at least 3 before the timer starts.
     */
    public int duration;
    public float volume = 0;

    public AdSelfSplashView(Context context, SelfAdInfo selfAdInfo, UUID uuid, IGoogleAdmob iGoogleAdmob) {
        super(context, selfAdInfo, uuid, iGoogleAdmob);
    }

    public AdSelfSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSelfSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * unitid and activity are set before initView because initView reads the activity's window and
     * the show report it triggers uses unitid. If the activity has no matching container, parent
     * is null and this view is built but never attached to it.
     */
    public void initAdSelfSplash(int unitid, Activity activity) {
        this.unitid = unitid;
        this.activity = activity;
        parent = activity.findViewById(R.id.O3);
        initView();
    }

    private void initView() {
        // Without ad data nothing is inflated and the host container is hidden, so no splash
        // appears.
        if (selfAdInfo == null) {
            if (parent != null)
                parent.setVisibility(GONE);
            return;
        }
        inflate(getContext(), R.layout.K1, this);
        mainView = findViewById(R.id.I2);
        if (parent != null) {
            // Clears whatever the container held so this view becomes its only child.
            parent.removeAllViews();
            parent.setVisibility(View.VISIBLE);
            parent.setBackgroundColor(getResources().getColor(R.color.V3));
            parent.addView(this);
        }
        avImg = findViewById(R.id.w0);
        simpleExoPlayerView = findViewById(R.id.f5);
        mProgressBar = findViewById(R.id.h5);
        img_sound = findViewById(R.id.E3);//声音大小
        img_close = findViewById(R.id.D3);
        pb_wait = findViewById(R.id.c5);

        // Runs after the lookups above because it uses the image, player, progress and sound
        // views.
        getSelfAdData();
        // 主题数据设置
        ImageView appIconImageView = findViewById(R.id.y3);
        TextView appNameTextView = findViewById(R.id.g5);
        TextView txt_loading = findViewById(R.id.M5);
        View view = findViewById(R.id.g6);
        SplashTheme splashTheme = selfAdInfo.splashTheme;
        if (splashTheme != null) {
            Drawable drawable = splashTheme.background;
            if (drawable != null) {
                ViewCompat.setBackground(view, drawable);
            }
            FrameLayout appLayout = findViewById(R.id.P3);
            Drawable appLayoutDrawable = splashTheme.appLayoutBackground;
            if (appLayoutDrawable != null) {
                ViewCompat.setBackground(appLayout, appLayoutDrawable);
            }
            // A custom icon view replaces all of appLayout's children, and in that case the
            // theme's icon, title and loading text are not applied.
            if (splashTheme.customIconView != null) {
                appLayout.removeAllViews();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                appLayout.addView(splashTheme.customIconView, lp);
            } else {
                Context validContext = UIUtil.getValidContext(getContext());
                if (validContext != null)
                    Glide.with(validContext).load(splashTheme.icon).into(appIconImageView);
                appNameTextView.setText(splashTheme.title);
                txt_loading.setText(splashTheme.loading);
                // A color of 0 counts as "not given", so the layout's own color stays.
                if (splashTheme.titleColor != 0)
                    appNameTextView.setTextColor(splashTheme.titleColor);
                if (splashTheme.loadingColor != 0)
                    txt_loading.setTextColor(splashTheme.loadingColor);
            }
        }
        // 去除状态栏
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void getSelfAdData() {
        String videoUrl = selfAdInfo.getVideoUrl();
        if (!TextUtils.isEmpty(videoUrl)) {
            // In the video branch the countdown is not started here; the player listener starts it
            // once playback is ready or fails.
            duration = selfAdInfo.getCount_down();
            simpleExoPlayerView.setVisibility(View.VISIBLE);

            Uri videoUri;
            // A URL starting with "http", which also covers https, is used as is; any other value
            // is a path on the ad domain, so "/v/a.m3u8" becomes the domain followed by
            // "/v/a.m3u8".
            if (videoUrl.startsWith("http")) {
                videoUri = Uri.parse(videoUrl);
            } else {
                videoUri = Uri.parse(Contrl.getAdDomain(getContext()) + videoUrl);
            }
            // The progress bar stays visible until the listener sees READY or an error.
            mProgressBar.setVisibility(View.VISIBLE);
            mSimpleExoPlayer = MediaPlay.playM3u8(getContext(), simpleExoPlayerView, videoUri, playerEventListener);

            //静音设置
            img_sound.setVisibility(View.VISIBLE);
            img_sound.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchSound();
                }
            });

            //判断是否静音
            isMute = AdUtils.getInstance().isMute();
            // The mute state comes from the shared AdUtils setting and is applied once at start.
            if (isMute) {
                volume = mSimpleExoPlayer.getVolume();
                mSimpleExoPlayer.setVolume(0);
                img_sound.setImageDrawable(getResources().getDrawable(R.drawable.t3));
            } else {
                img_sound.setImageDrawable(getResources().getDrawable(R.drawable.I3));
            }
        }
        // 判断是否为图片
        else {
            // In the image branch the countdown starts at once. If the image URL is empty,
            // duration keeps its current value (0 unless set earlier), so the 3 s minimum applies.
            String imageUrl = selfAdInfo.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                avImg.setVisibility(View.VISIBLE);
                Context validContext = UIUtil.getValidContext(getContext());
                if (validContext != null)
                    Glide.with(validContext).load(UIUtil.getValidUrl(Contrl.getAdDomain(validContext), imageUrl)).into(avImg);
                //开屏倒计时秒数
                duration = selfAdInfo.getCount_down();
            }
            // Minimum countdown: count_down 0 or 2 gives 3 s, while count_down 5 stays 5 s.
            if (duration < 3) {
                duration = 3;
            }
            showCountdown(duration);
        }
        // Both branches end here, so tapping the main view opens the ad and the show is reported
        // whether the ad is a video or an image.
        findViewById(R.id.I2).setOnClickListener(v -> clickAd(Contrl.TYPE_SPLASH));
        reportShowEvent(this);
    }

    /**
     * Only the first call builds and starts the timer, so later calls never restart it, for
     * example a second READY after buffering. The timer runs time × 1000 ms (3 s gives 3000 ms)
     * with one-second ticks that do nothing.
     */
    private void showCountdown(int time) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // On finish the wait indicator gives way to the close icon, which lets close()
                    // proceed, and the loading text switches to the theme's content text.
                    pb_wait.setVisibility(View.GONE);
                    img_close.setVisibility(View.VISIBLE);
                    img_close.setImageResource(R.drawable.j3);
                    //主题设置
                    SplashTheme splashTheme = selfAdInfo.splashTheme;
                    if (splashTheme != null) {
                        TextView txt_loading = findViewById(R.id.M5);
                        txt_loading.setText(splashTheme.content);
                        if (splashTheme.contentColor != 0)
                            txt_loading.setTextColor(splashTheme.contentColor);
                    }
                    // The close handler is attached only now, so this area does nothing while the
                    // countdown runs.
                    findViewById(R.id.p5).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            close();
                        }
                    });

                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Muting first stores the current volume and then sets it to 0; unmuting sets the stored level
     * back.
     */
    private void switchSound() {
        if (isMute) {
            isMute = false;
            mSimpleExoPlayer.setVolume(volume);
            img_sound.setImageDrawable(getResources().getDrawable(R.drawable.I3));
        } else {
            isMute = true;
            volume = mSimpleExoPlayer.getVolume();
            mSimpleExoPlayer.setVolume(0);
            img_sound.setImageDrawable(getResources().getDrawable(R.drawable.t3));
        }
    }

    /**
     * The null check covers the image branch, where no player is created, and the time after
     * onDestroy cleared the field.
     */
    private void setPlayPause(boolean play) {
        if (mSimpleExoPlayer != null)
            mSimpleExoPlayer.setPlayWhenReady(play);
    }

    // 视频播放状态监听
    public Player.EventListener playerEventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        // Only READY, ENDED and errors change the UI; the other callbacks are empty.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_IDLE:
                    // The player does not have any media to play.
                    Log.i(TAG, "ExoPlayer idle!");
                    break;
                case Player.STATE_BUFFERING:
                    // The player is not able to immediately play from the current position.
                    Log.i(TAG, "Playback buffering!");
                    break;
                case Player.STATE_READY:
                    // READY can arrive more than once, for example after buffering, but
                    // showCountdown ignores repeat calls.
                    mProgressBar.setVisibility(View.GONE);
                    if (duration < 3) {
                        duration = 3;
                    }
                    showCountdown(duration);
                    break;
                case Player.STATE_ENDED:
                    // The player has finished playing the media.
                    Log.i(TAG, "Playback ended!");
                    // At the end, playback is paused. If a thumb URL exists, the cover image then
                    // replaces the player view.
                    setPlayPause(false);
                    String thumb = selfAdInfo.getThumb();
                    //显示封面图
                    if (!TextUtils.isEmpty(thumb)) {
                        avImg.setVisibility(View.VISIBLE);
                        simpleExoPlayerView.setVisibility(View.GONE);
                        Context validContext = UIUtil.getValidContext(getContext());
                        if (validContext != null)
                            Glide.with(validContext).load(UIUtil.getValidUrl(Contrl.getAdDomain(validContext), thumb)).into(avImg);
                    }
                    break;
                default:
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
            // On error the countdown still starts, with at least 3 s, so the close icon appears
            // even if the video never plays.
            mProgressBar.setVisibility(View.GONE);
            showCountdown(Math.max(duration, 3));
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
    };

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
                // Playback follows the activity: it resumes on start and pauses on stop.
                setPlayPause(true);
            }

            @Override
            public void onStop() {
                Log.d(TAG, "onStop");
                setPlayPause(false);
            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "onDestroy");
                // Cancelling the timer keeps onFinish from touching views after destroy. Releasing
                // the player and clearing the field makes later setPlayPause calls do nothing.
                if (countDownTimer != null)
                    countDownTimer.cancel();
                if (mSimpleExoPlayer != null) {
                    mSimpleExoPlayer.stop();
                    mSimpleExoPlayer.release();
                    mSimpleExoPlayer = null;
                }
            }

            @Override
            public void onPause() {
                Log.d(TAG, "onPause");
            }

            @Override
            public void onResume() {
                Log.d(TAG, "onResume");
            }
        };
    }

    @Override
    public boolean close() {
        if (img_close.getVisibility() == GONE) return false;
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (iGoogleAdmob != null)
            iGoogleAdmob.close(Contrl.TYPE_SPLASH, unitid);
        if (mSimpleExoPlayer != null) {
            setPlayPause(false);
            mSimpleExoPlayer.stop();
            mSimpleExoPlayer.release();
        }
        // 广告关闭 分发事件
        onClose();
        isClose = true;
        closeAdReport();
        return true;
    }

    /**
     * Empty hook that close() runs after the player is released and before the close report;
     * override it to react to closing.
     */
    public void onClose() {

    }
}
