/*
 * Shows a self-served rewarded video ad inside a host ViewGroup and reports when the viewer has
 * earned the reward. initAdRewarded stores the unit id and parent, then initView inflates the
 * layout, puts this view in place of whatever the parent held, and getSelfAdData fills in the
 * text, icon and ExoPlayer stream. When the player first becomes ready, showCountdown builds a
 * single timer, and its onFinish grants the reward once, guarded by isEarnedReward. The lifecycle
 * listener and setPlay pause and resume the player and timer together, and close tears everything
 * down.
 */
package com.syvitia.android.ad.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.syvitia.android.ad.common.CountDownTimer;
import com.syvitia.android.ad.common.MediaPlay;
import com.syvitia.android.ad.common.UIUtil;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.model.SelfAdImage;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.statistics.AgentApi;
import com.syvitia.android.adlib2.R;
import com.youth.banner.Banner;

import java.util.List;
import java.util.UUID;

public class AdSelfRewarded extends BaseView {

    public static String TAG = "AdRewarded";

    /**
     * Stays null when the ad is not a video or no valid context was found, so every use outside
     * the video path checks it first.
     */
    public SimpleExoPlayer mSimpleExoPlayer;
    public boolean isVedioPlayFinish = false;

    /**
     * Guards onFinish so the reward event and onUserEarnedReward fire at most once, even though
     * onFinish can come from both the timer and the end of playback.
     */
    public boolean isEarnedReward = false;
    /**
     * Set when the viewer taps the countdown to leave early, so onStart does not restart playback
     * behind the close prompt; setPlay(true) clears it.
     */
    public boolean isDialogPause = false;

    public ProgressBar mProgressBar;
    public Button cta;
    public ImageView icon;
    public ImageView img_sound;

    public TextView tv_countdown;
    public PlayerView player;
    public ViewGroup bottom_layout;

    public ViewGroup parent;

    public TextView primary;
    public TextView secondary;

    /**
     * Length of the countdown in seconds; showCountdown multiplies it by 1000 for the timer.
     */
    public int duration;

    /**
     * 自刷激励
     */
    public Banner viewpager;

    public CountDownTimer countDownTimer;

    public Player.EventListener playerEventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            Log.i(TAG, "onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i(TAG, "onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i(TAG, "onLoadingChanged");
        }

        // Only READY and ENDED change anything; the other states are just logged.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_IDLE:
                    Log.i(TAG, "ExoPlayer idle!");
                    break;
                case Player.STATE_BUFFERING:
                    Log.i(TAG, "Playback buffering!");
                    break;
                case Player.STATE_READY:
                    // READY can arrive more than once, but showCountdown builds its timer only on
                    // the first call.
                    mProgressBar.setVisibility(GONE);
                    showCountdown();
                    break;
                case Player.STATE_ENDED:
                    Log.i(TAG, "Playback ended!");
                    if (countDownTimer != null) {
                        // Ending playback grants the reward straight away, even if the timer has
                        // not reached zero yet; the isEarnedReward guard keeps a later timer
                        // finish from granting it a second time.
                        countDownTimer.onFinish(0);
                    }
                    setPlay(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

    };

    public boolean isMute = false;
    /**
     * Holds the player volume saved at muting, so unmuting can restore it.
     */
    public float volume = 0.0F;


    public AdSelfRewarded(Activity activity, SelfAdInfo _selfAdInfo, UUID _uuid, IGoogleAdmob _iGoogleAdmob) {
        super(activity, _selfAdInfo, _uuid, _iGoogleAdmob);
    }

    /**
     * Only the REWARD_VIDEO sub type gets views, text and a player. Any other type skips straight
     * to reportShowEvent.
     */
    private void getSelfAdData() {
        // 1 = video ad
        if (selfAdInfo.getSub_type() == ADSharedPrefConfig.REWARD_VIDEO) {
            String vsource = selfAdInfo.getVideoUrl();
            duration = selfAdInfo.getDuration();

            bottom_layout.setVisibility(VISIBLE);
            player.setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);

            Context context = UIUtil.getValidContext(getContext());
            if (context == null) {
                // Returning here also skips reportShowEvent and leaves mSimpleExoPlayer null.
                return;
            }

            String ad_host = Contrl.getAdDomain(context);
            Glide.with(context).load(UIUtil.getValidUrl(ad_host, selfAdInfo.getIcon())).into(icon);

            primary.setText(selfAdInfo.getTitle());
            secondary.setText(selfAdInfo.getContent());
            cta.setText(selfAdInfo.getButton_content());

            Uri uri = Uri.parse(UIUtil.getValidUrl(ad_host, vsource));
            mSimpleExoPlayer = MediaPlay.playM3u8(context, player, uri, playerEventListener);

            // When muting is already on, the current volume is saved before being set to 0, so the
            // sound toggle can restore it later.
            isMute = AdUtils.getInstance().isMute();
            if (isMute) {
                volume = mSimpleExoPlayer.getVolume();
                mSimpleExoPlayer.setVolume(0f);
            }

            findViewById(R.id.I2).setOnClickListener(v -> clickAd(Contrl.TYPE_REWARD));
        }
        reportShowEvent(this);
    }

    private void initView() {
        // With no ad data nothing is inflated and the parent is hidden, so the view fields stay
        // null.
        if (selfAdInfo == null) {
            parent.setVisibility(GONE);
            return;
        }

        inflate(getContext(), R.layout.ad_self_rewarded, this);

        mainView = findViewById(R.id.I2);
        // Clearing the parent first leaves this ad as its only child.
        parent.removeAllViews();
        parent.addView(this);
        parent.setVisibility(VISIBLE);

        icon = findViewById(R.id.y3);
        tv_countdown = findViewById(R.id.g7);
        player = findViewById(R.id.f5);
        mProgressBar = findViewById(R.id.h5);

        bottom_layout = findViewById(R.id.I0);

        primary = findViewById(R.id.g5);
        secondary = findViewById(R.id.M5);
        cta = findViewById(R.id.p1);
        viewpager = findViewById(R.id.t7);
        img_sound = findViewById(R.id.E3);

        getSelfAdData();

        // Tapping the countdown before the end only asks the host to close, passing false, and
        // pauses the resume path through isDialogPause. close() is not called here.
        tv_countdown.setOnClickListener(v -> {
            Log.e(TAG, "未看完广告，关闭，弹窗");
            isDialogPause = true;
            iGoogleAdmob.closeRewarded(this, false);
        });

        findViewById(R.id.p1).setOnClickListener(v -> clickAd(Contrl.TYPE_REWARD));
    }

    /**
     * The trailing 0 and the unit id are passed through unchanged to the host callback.
     */
    private void onUserEarnedReward() {
        if (iGoogleAdmob != null) {
            iGoogleAdmob.onUserEarnedReward(Contrl.TYPE_REWARD, unitid, 0);
        }
    }

    /**
     * 视频开始播放后启动倒计时，结束后发放奖励
     */
    private void showCountdown() {
        // The null check makes the timer, and the sound button's listener, get set up once per
        // view.
        if (countDownTimer == null) {
            img_sound.setVisibility(VISIBLE);
            img_sound.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles mute and swaps the button image. Unmuting restores the saved volume;
                    // muting saves the current one first.
                    if (isMute) {
                        isMute = false;
                        mSimpleExoPlayer.setVolume(volume);
                        img_sound.setImageDrawable(getResources().getDrawable(R.drawable.I3));
                    } else {
                        isMute = true;
                        volume = mSimpleExoPlayer.getVolume();
                        mSimpleExoPlayer.setVolume(0f);
                        img_sound.setImageDrawable(getResources().getDrawable(R.drawable.t3));
                    }
                }
            });

            // The timer ticks every second for duration seconds.
            countDownTimer = new CountDownTimer(duration * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // This shows elapsed seconds, not remaining ones. For example, with duration
                    // 15 and 12500 ms left, 12500 / 1000 is 12, so "3s" appears. On the first
                    // tick, with 15000 ms left, current is 0 and the text is left unchanged.
                    int current = (int) (duration - millisUntilFinished / 1000);
                    if (current > 0) {
                        String timeStr = String.valueOf(current);
                        tv_countdown.setText(timeStr + "s");
                    }
                }

                @Override
                public void onFinish(long millisUntilFinished) {

                    if (!isEarnedReward) {
                        //视频播放完成后，可领取福利 发送事件
                        isEarnedReward = true;
                        // The final argument is 1 here, when the reward is earned, and 0 in
                        // close() when the ad is dismissed without it.
                        AgentApi.excitationEvent(getContext(), selfAdInfo, uuid, unitid, AgentApi.SELFSOURCE, null, 1);

                        img_sound.setVisibility(GONE);
                        tv_countdown.setVisibility(GONE);
                        isVedioPlayFinish = true;

                        // The close button appears only now. Its handler tells the host the reward
                        // was earned, then runs close().
                        findViewById(R.id.D3).setVisibility(VISIBLE);
                        findViewById(R.id.D3).setOnClickListener(v -> {
                            iGoogleAdmob.closeRewarded(AdSelfRewarded.this, true);
                            close();
                        });

                        List<SelfAdImage> imageList = selfAdInfo.getImageList();
                        // If the ad has images, the finished video is swapped for an auto-playing
                        // banner of them. Each image, like the video, counts as a click on the ad.
                        if (imageList != null && imageList.size() > 0) {

                            player.setVisibility(GONE);
                            viewpager.setVisibility(VISIBLE);
                            viewpager.setBannerStyle(1);
                            //设置图片加载器
                            viewpager.setImageLoader(new GlideImageLoader());
                            //设置图片集合
                            viewpager.setImages(imageList);
                            viewpager.setIndicatorGravity(6);
                            // 2000 ms delay between banner pages.
                            viewpager.setDelayTime(2000);
                            viewpager.start();
                            viewpager.setOnBannerListener(position -> clickAd(Contrl.TYPE_REWARD));
                        }
                        // Runs whether or not a banner was shown, and after the close button is
                        // ready.
                        onUserEarnedReward();
                    }
                }
            };
            countDownTimer.start();
        }
    }


    @Override
    public boolean close() {
        // Detaching from the parent comes first, so the ad vanishes before the player is released
        // and the reports are sent.
        parent.removeView(this);
        parent.setVisibility(GONE);

        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.release();
        }
        closeAdReport();

        if (countDownTimer != null) {
            // Stops the timer so a pending tick or onFinish cannot touch views or grant a reward
            // after teardown.
            countDownTimer.stop();
        }

        // A close with no earned reward is reported with a 0 flag.
        if (!isEarnedReward) {
            AgentApi.excitationEvent(getContext(), selfAdInfo, uuid, unitid, AgentApi.SELFSOURCE, null, 0);
        }
        isClose = true;
        return true;
    }

    @Override
    public LifeListener getLifeListener() {
        // A new listener is built on each call. Only onStart and onStop act, driving playback
        // through setPlay.
        return new LifeListener() {
            @Override
            public void onCreate(@Nullable Bundle savedInstanceState) {
                Log.d(TAG, "onCreate");
            }

            @Override
            public void onPause() {
                Log.d(TAG, "onPause");
            }

            @Override
            public void onResume() {
                Log.d(TAG, "onResume");
            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStart");
                // Keeps the video paused while the early-close prompt from the countdown tap is
                // up.
                if (!isDialogPause) {
                    setPlay(true);
                }
            }

            @Override
            public void onStop() {
                Log.d(TAG, "onStop");
                setPlay(false);
            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "onDestroy");

            }
        };
    }

    /**
     * The entry point after construction. The unit id and parent must be set before initView,
     * because close, the reports and the reward callback read them.
     */
    public void initAdRewarded(int u_id, ViewGroup _viewGroup) {
        unitid = u_id;
        this.parent = _viewGroup;
        initView();
    }

    public boolean isVedioPlayFinish() {
        return isVedioPlayFinish;
    }

    /**
     * Keeps the player and the countdown in step. The player is changed only when its
     * playWhenReady differs, and the timer is started or cancelled only once it exists, that is,
     * after the first READY state.
     */
    public void setPlay(boolean isplay) {
        if (mSimpleExoPlayer != null && mSimpleExoPlayer.getPlayWhenReady() != isplay) {
            mSimpleExoPlayer.setPlayWhenReady(isplay);
        }
        if (countDownTimer != null) {
            if (isplay) {
                // Resuming means any early-close prompt is gone, so later onStart calls may play
                // again.
                isDialogPause = false;
                countDownTimer.start();
            } else {
                countDownTimer.cancel();
            }
        }
    }

    /**
     * Layout-inflation constructors that only pass through to the base class; the ad data, unit id
     * and parent are set only by the Activity constructor and initAdRewarded.
     */
    public AdSelfRewarded(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSelfRewarded(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
