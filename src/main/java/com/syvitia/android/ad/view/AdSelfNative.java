/*
 * Shows a self-served native ad from selfAdInfo inside a caller-supplied parentLayout, using a
 * large or small template. Only the small template gets a media area, which holds either an
 * ExoPlayer video or a Glide-loaded image. Callers set parentLayout, plus adSize and other
 * options, before calling showSelfNativeAd. For video ads, lifecycle callbacks and a scroll
 * listener added on attach play the video while any part of the view is on screen and pause it
 * otherwise. close() releases the player, reports the close and removes both listeners; when a
 * video ends, its thumbnail replaces the player.
 */
package com.syvitia.android.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.glide.GlideRoundTransform;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.model.SelfAdImage;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.view.nativetemplates.NativeTemplateStyle;
import com.syvitia.android.adlib2.R;

import java.util.List;
import java.util.UUID;

public class AdSelfNative extends BaseView {
    public static String TAG = "AdSelfNative";

    public AdSelfNative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSelfNative(Context context, SelfAdInfo selfAdInfo, UUID uuid, IGoogleAdmob googleAdmob) {
        super(context, selfAdInfo, uuid, googleAdmob);
    }

    public SimpleExoPlayer mSimpleExoPlayer;
    public PlayerView simpleExoPlayerView;
    public ImageView avImg;
    /**
     * 1 selects the large template; any other value selects the small one, which is the only
     * template where the media area, player and image are set up.
     */
    public int adSize = 1;
    public NativeTemplateStyle nativeTemplateStyle;
    public ViewGroup parentLayout;
    public int textColorPrimaryId;
    public int colorPrimaryId;
    public void setTextColorPrimaryId(int textColorPrimaryId) {
        this.textColorPrimaryId = textColorPrimaryId;
    }

    public void setColorPrimaryId(int colorPrimaryId) {
        this.colorPrimaryId = colorPrimaryId;
    }

    public int getColorPrimaryId() {
        return colorPrimaryId;
    }

    /**
     * Absolute thumbnail URL built against the ad domain, or null when the ad image has no thumb;
     * shown in place of the player once playback ends.
     */
    public String thumb;
    // Media type of the first ad image; 2 is video
    public int type;

    public void setNativeTemplateStyle(NativeTemplateStyle nativeTemplateStyle) {
        this.nativeTemplateStyle = nativeTemplateStyle;
    }
    public void setParentLayout(ViewGroup parentLayout) {
        this.parentLayout = parentLayout;
    }

    public void setAdSize(int adSize) {
        this.adSize = adSize;
    }


    /**
     * Uses the default template and a corner radius of 0 for the icon.
     */
    public void showSelfNativeAd(int unitId) {

        showSelfNativeAd(unitId, R.layout.template_showad_native, 0);
    }

    /**
     * A resId of 0 also falls back to the default template. unitid is recorded even when
     * selfAdInfo is null and nothing is shown.
     */
    public void showSelfNativeAd(int unitId,int resId, int radius) {
        this.unitid = unitId;
        if (selfAdInfo != null) {
            if (resId == 0) {
                showSelfNativeContent(R.layout.template_showad_native, adSize,radius);
            } else {
                showSelfNativeContent(resId, adSize,radius);
            }
        }
    }

    public int getAdSize() {
        return adSize;
    }
    /**
     * parentLayout must already be set, because it is cleared and then used as the inflate root
     * before anything else is checked. Any earlier ad content in it is discarded, even if this
     * call later returns early.
     */
    private void showSelfNativeContent(int id, int adSize,int rounded) {
        parentLayout.removeAllViews();
        Context context = UIUtil.getValidContext(getContext());
        if (context == null) {
            return;
        }

        LayoutInflater inflater =
                (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a root attaches the layout and returns the root, so childView is
        // parentLayout itself and the lookups below search the whole parent.
        View childView = inflater.inflate(id, parentLayout);
        List<SelfAdImage> adImages = selfAdInfo.getMedia_list();
        // -1 only tells a null list apart from an empty one in the log line.
        int size = adImages == null? -1 : adImages.size();
        Log.i(TAG, "showSelfNativeContent  this = " + this + size);
        if (adImages == null || adImages.isEmpty()) {
            return;
        }
        SelfAdImage adImage = adImages.get(0);
        type = adImage.getType();
        // With a type of 0, the inflated template stays in parentLayout with no content filled in
        // and no show event reported.
        if (type == 0) {
            return;
        }

        if (adSize == 1) {
            childView.findViewById(R.id.largeAdLayout).setVisibility(View.VISIBLE);
            childView.findViewById(R.id.smallAdLayout).setVisibility(View.GONE);
            mainView = childView.findViewById(R.id.largeAdLayout);
        } else {
            childView.findViewById(R.id.largeAdLayout).setVisibility(View.GONE);
            childView.findViewById(R.id.smallAdLayout).setVisibility(View.VISIBLE);
            mainView = childView.findViewById(R.id.smallAdLayout);
        }
        TextView title = mainView.findViewById(R.id.primary);
        TextView secondary = mainView.findViewById(R.id.secondary);
        ImageView icon = mainView.findViewById(R.id.icon);
        Button action = mainView.findViewById(R.id.cta);

        title.setText(selfAdInfo.getTitle());
        String tSecondaryContent = selfAdInfo.getContent();
        if(TextUtils.isEmpty(tSecondaryContent)){
            secondary.setVisibility(View.GONE);
        }else{
            secondary.setText(selfAdInfo.getContent());
            secondary.setVisibility(View.VISIBLE);
        }
        action.setText(selfAdInfo.getButton_content());
        // The corner radius is applied only to the icon, not to the media image.
        RequestOptions r = new RequestOptions().transform(new GlideRoundTransform( context, rounded));
        Glide.with(context).load(UIUtil.getValidUrl(Contrl.getAdDomain(context),selfAdInfo.getIcon())).apply(r).into(icon);
        // In the large template, llBackground is the only click target and no media is loaded,
        // even for video ads.
        if (adSize == 1) {
            LinearLayout background = mainView.findViewById(R.id.llBackground);
            background.setOnClickListener(v -> clickAd(Contrl.TYPE_NATIVE));
        } else {
            FrameLayout mediaLayout = mainView.findViewById(R.id.media_layout);
            LinearLayout secondaryBackground = mainView.findViewById(R.id.secondaryBackground);
            secondaryBackground.setOnClickListener(v -> clickAd(Contrl.TYPE_NATIVE));
            simpleExoPlayerView = mainView.findViewById(R.id.exoplayer);
            avImg =  mediaLayout.findViewById(R.id.adtownerImg);
            if (type == ADSharedPrefConfig.VIDEO_TYPE) {
                String url =adImage.getUrl();
                simpleExoPlayerView.setVisibility(VISIBLE);
                avImg.setVisibility(GONE);
                // For example, an empty thumb leaves thumb null, so the ended-state handler keeps
                // the player view visible.
                thumb = TextUtils.isEmpty(adImage.getThumb()) ? null : UIUtil.getValidUrl(Contrl.getAdDomain(context), adImage.getThumb());
                // The video URI is the ad domain concatenated directly with the media URL, unlike
                // the icon, image and thumb, which go through getValidUrl.
                Uri videoUrl = Uri.parse(Contrl.getAdDomain(context) + url);
                // Releases any player from an earlier show call before replacing it, so the old
                // decoder and its resources are not left running.
                if (mSimpleExoPlayer != null) {
                    mSimpleExoPlayer.release();
                }
                mSimpleExoPlayer = MediaPlay.playM3u8(context, simpleExoPlayerView, videoUrl,playerEventListener);
                Log.i(TAG, "showSelfNativeContent mSimpleExoPlayer = " + mSimpleExoPlayer + " this = " + this);
                // Muting follows the global AdUtils setting at creation time only; later changes
                // to that setting do not reach this player.
                if (AdUtils.getInstance().isMute()) {
                    mSimpleExoPlayer.setVolume(0f);
                }
            } else {
                avImg.setVisibility(VISIBLE);
                simpleExoPlayerView.setVisibility(GONE);
                Glide.with(context).load(UIUtil.getValidUrl(Contrl.getAdDomain(context),adImage.getUrl())).into(avImg);
            }
        }
        // Only reached when there is at least one media item with a non-zero type, so the early
        // returns above never report a show.
        reportShowEvent(childView);
    }

    @Override
    public boolean close() {
        // Hides the view and releases the player first, then reports the close and marks isClose
        // before detaching the listeners. mSimpleExoPlayer still points to the released player
        // afterwards.
        setVisibility(GONE);
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.release();
        }
        Log.i(TAG, "close mSimpleExoPlayer = " + mSimpleExoPlayer);
        closeAdReport();
        isClose = true;
        if(parentLayout != null && parentLayout.getContext() instanceof Activity){
            removeLifeListener((Activity) parentLayout.getContext());
        }
        removeScrollListener();
        return true;
    }
    /**
     * True between onStop and the next onStart. While it is set, setPlayPause pauses even when the
     * view is on screen.
     */
    public boolean isOnStop  = false;
    @Override
    public LifeListener getLifeListener() {
        // A new listener object is returned on each call.
        return new LifeListener() {
            @Override
            public void onStart() {
                isOnStop = false;
                Log.d(TAG, "onStart");
                Rect rect = new Rect();
                // getGlobalVisibleRect returns true when any part of the view is visible on
                // screen, so a partly scrolled-off video keeps playing.
                if(getGlobalVisibleRect(rect)){
                    setPlayPause(true);
                }else{
                    setPlayPause(false);
                }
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
                isOnStop = true;
                Log.d(TAG, "onStop");
                setPlayPause(false);
            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "onDestroy");
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                Log.d(TAG, "onCreate");
            }
        };
    }
    /**
     * Has no effect on non-video ads. For a video ad with no player, for example one shown in the
     * large template, it closes the whole ad instead.
     */
    private void setPlayPause(boolean play) {
        if (type != ADSharedPrefConfig.VIDEO_TYPE) {
            return;
        }
        Log.i(TAG, "setPlayPause type = " + type + " mSimpleExoPlayer = " + mSimpleExoPlayer + " this = " + this);
        if (mSimpleExoPlayer == null) {
            close();
            return;
        }
        if (isOnStop) {
            play = false;
        }
        Log.i(TAG, "setPlayPause play = " + play);
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.setPlayWhenReady(play);
        }
    }
    /**
     * Only the ended state does anything. Idle and buffering are just logged.
     */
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

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_IDLE:
                    Log.i(TAG, "ExoPlayer idle!");
                    break;
                case Player.STATE_BUFFERING:
                    Log.i(TAG, "Playback buffering!");
                    break;
                case Player.STATE_ENDED:
                    Log.i(TAG, "Playback ended!");
                    // After the end, scroll changes stop driving play and pause. Removal goes
                    // through the current tree observer, and scrollObserver keeps its reference.
                    getViewTreeObserver().removeOnScrollChangedListener(listener);
                    // Without a thumbnail, the player view stays visible on its last frame.
                    if (!TextUtils.isEmpty(thumb)) {
                        // Show the thumbnail in place of the finished video
                        if (avImg != null) {
                            avImg.setVisibility(VISIBLE);
                            Context context = UIUtil.getValidContext(getContext());
                            if (context != null) {
                                Glide.with(context).load(thumb).into(avImg);
                            }
                        }
                        if (simpleExoPlayerView != null) {
                            simpleExoPlayerView.setVisibility(GONE);
                        }
                    }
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
    /**
     * Detects detachment through scroll callbacks: a null parent means the view was removed from
     * its container, so the ad is closed. Otherwise, on-screen visibility decides play or pause.
     */
    public ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            ViewParent parent = getParent();
            Log.i(TAG, "onDetachedFromWindow this = " + this + "  parent = " + parent);
            if (parent == null) {
                close();
                // close() has already cleared the registration, so this second call finds
                // scrollObserver null and only sets it to null again.
                removeScrollListener();
            } else {
                Rect rect = new Rect();
                if(getGlobalVisibleRect(rect)){
                    setPlayPause(true);
                }else{
                    setPlayPause(false);
                }
            }
        }
    };

    /**
     * Holds the exact observer the listener was added to, because getViewTreeObserver can return a
     * different instance after the view is attached again.
     */
    private ViewTreeObserver scrollObserver;

    private void removeScrollListener() {
        // Calling methods on a ViewTreeObserver that is no longer alive throws
        // IllegalStateException, so a dead observer is skipped and only the reference is cleared.
        if (scrollObserver != null && scrollObserver.isAlive()) {
            scrollObserver.removeOnScrollChangedListener(listener);
        }
        scrollObserver = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach after dropping any earlier registration; close() and the ended state are what remove it.
        removeScrollListener();
        scrollObserver = getViewTreeObserver();
        scrollObserver.addOnScrollChangedListener(listener);
    }
}
