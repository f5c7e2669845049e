/*
 * Full-screen scanning overlay: an inflated layout with a scan line that sweeps up and down over a
 * pair of stacked images, a progress number, and an exit animation that slides the overlay away.
 * setupAnimations must run before the view is attached, because attaching starts the sweep only if
 * the animator already exists. While the sweep runs, a 20 ms handler loop clips the two images at
 * the scan line's position. setProgress reports progress, and reaching 100 triggers the exit no
 * sooner than three seconds after the sweep began. Detaching stops every loop and animation, and
 * the handler, the runnables and the flags are shared across all of these paths.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvitia.android.iggim.R;
import com.syvitia.common.DisplayUtil;

public class CPUScanView extends LinearLayout {
    public Handler handler = new Handler();
    public ImageView topImage;
    public ImageView bottomImage;
    public View scanLine;
    public View overlayView;
    public TextView progressText;
    public TextView titleText;
    public TextView loadingText;
    public int scanOffset;
    public int scanWidth;
    public int scanHeight;

    /**
     * Set once progress reaches 100 and never cleared, so later setProgress calls are ignored.
     */
    public boolean finished = false;
    public ViewGroup container;
    public ObjectAnimator scanAnimator;
    public ObjectAnimator exitAnimator;
    /**
     * Tracks window attachment so that progress updates and the delayed exit do nothing on a
     * detached view.
     */
    public boolean attached = false;
    public int dotCount = 1;

    public CPUScanView(Context context) {
        super(context);
        initView();
    }

    public CPUScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startScanAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Cancelling the exit animator also fires its onAnimationEnd, so a detach mid-exit still
        // leaves the view GONE.
        cancelExitAnimation();
    }

    private void cancelExitAnimation() {
        stopAnimations();
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
    }

    public Runnable scanUpdater = new Runnable() {
        @Override
        public void run() {
            // The scan line's translation runs from -scanOffset to -scanHeight - scanOffset, so i
            // runs from 0 to -scanHeight. For example, with scanHeight 200 and i = -100, the top
            // image shows rows 0 to 100 and the bottom image shows rows 100 to 200.
            int i = (int) (scanLine.getTranslationY() + scanOffset);
            Rect topClip = new Rect(0, 0, scanWidth, scanHeight + i);
            topImage.setClipBounds(topClip);

            Rect bottomClip = new Rect(0, scanHeight + i, scanWidth, scanHeight);
            bottomImage.setClipBounds(bottomClip);
            // Reschedules itself every 20 ms until stopAnimations removes it.
            postScanUpdate();
        }
    };
    public Runnable dotsUpdater = new Runnable() {
        @Override
        public void run() {
            StringBuilder builder = new StringBuilder();

            // Shows 1, 2, then 3 dots, advancing every 400 ms and wrapping back to 1.
            for (int i = 0; i < dotCount; i++) {
                builder.append(".");
            }

            if (loadingText != null) {
                loadingText.setText(builder.toString());
            }
            dotCount++;
            if (dotCount > 3) {
                dotCount = 1;
            }
            handler.postDelayed(dotsUpdater, 400);
        }
    };
    public long startTime;

    private void postScanUpdate() {
        handler.postDelayed(scanUpdater, 20);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.y8, this);

        overlayView = findViewById(R.id.Ua);
        // An empty listener makes the overlay clickable, so it consumes taps instead of passing
        // them to the views beneath.
        overlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //disabled
            }
        });
        progressText = (TextView) findViewById(com.syvitia.im.core.R.id.p5);

        container = (ViewGroup) findViewById(R.id.cu);
        scanLine = findViewById(R.id.W9);

        topImage = (ImageView) findViewById(R.id.J9);

        bottomImage = (ImageView) findViewById(R.id.K9);
        //默认全隐藏
        Rect b = new Rect(0, 0, 0, 0);
        // An empty clip hides the bottom image until the first sweep update widens its clip.
        bottomImage.setClipBounds(b);

        titleText = (TextView) findViewById(R.id.or);
        titleText.setText(getContext().getString(R.string.J7));

        loadingText = (TextView) findViewById(com.cylerix.android.skylauncher.R.id.tv_loading);
    }

    private void playExitAnimation() {
        // Moves the overlay up by a full screen height while fading it out over one second, then
        // hides the whole view.
        PropertyValuesHolder ty = PropertyValuesHolder.ofFloat("translationY", 0f, -DisplayUtil.getScreenHeight());
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0f);
        exitAnimator = ObjectAnimator.ofPropertyValuesHolder(overlayView, ty, alpha);
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                CPUScanView.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        exitAnimator.setInterpolator(new LinearInterpolator());
        exitAnimator.setDuration(1 * 1000);
        exitAnimator.start();
    }

    private void startScanAnimation() {
        if (scanAnimator == null) {
            return;
        }
        // Records when the sweep starts so setProgress can enforce the minimum display time.
        startTime = System.currentTimeMillis();
        scanAnimator.start();
        postScanUpdate();
    }

    public void stopAnimations() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        handler.removeCallbacks(scanUpdater);
        handler.removeCallbacks(dotsUpdater);
    }

    public void setupAnimations() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.D7);
        scanWidth = drawable.getIntrinsicWidth();
        // The drawable's size sets the clip rectangles, and the 50 dp offset shifts the line's
        // starting position above its layout place.
        scanHeight = drawable.getMinimumHeight();
        scanOffset = DisplayUtil.dpToPx(50f);

        // The keyframes move the line up by the drawable's height and back again every three
        // seconds, repeating until cancelled.
        scanAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", 0 - scanOffset, -scanHeight - scanOffset, 0 - scanOffset);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanAnimator.setDuration(3000);
    }

    public void setProgress(float progress) {
        // Progress is ignored once finished or while detached.
        if (finished || !attached) {
            return;
        }
        if (progress >= 100) {
            finished = true;
            long now = System.currentTimeMillis();
            long deltaTime = now - startTime;
            long waitTime = 0;

            //最少显示3秒
            if (deltaTime < 3000) {
                // For example, if 1200 ms have passed since the sweep started, the exit waits 1800
                // ms. If the sweep never started, startTime is 0 and the wait is 0.
                waitTime = 3000 - deltaTime;
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may be detached during the wait, and this runnable is not among the
                    // callbacks that stopAnimations removes.
                    if (!attached) {
                        return;
                    }
                    stopAnimations();
                    playExitAnimation();
                }
            }, waitTime);

            progress = 100;
        }
        // The float is shown as is, for example "42.5", and a finished scan shows "100.0".
        progressText.setText(String.valueOf(progress));
    }

}
