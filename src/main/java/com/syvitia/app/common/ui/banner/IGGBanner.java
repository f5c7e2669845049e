/*
 * A self-scrolling carousel: an IGGViewPager fills the layout, and a row of indicator dots sits
 * centred at the bottom. Pages come from an IGGBaseBannerAdapter, which reports 32767 pages when
 * there is more than one banner. The pager starts near the middle of that range, and each position
 * maps back to a banner with position % banners.size(). A main-looper handler advances one page
 * every 3 s, and page-scroll callbacks and window attach and detach start and stop that timer.
 * setAdapter must be called before setBanners, which rebuilds the dots and the start position only
 * when the banner count changes.
 */
package com.syvitia.app.common.ui.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.syvitia.app.common.R;

import java.util.ArrayList;
import java.util.List;

public class IGGBanner extends RelativeLayout{
    public Handler handler;
    public ViewPager viewPager;
    public List<IGGBannerBean> banners;
    public LinearLayout indicatorContainer;
    public IGGBaseBannerAdapter adapter;
    /**
     * Last page reported by onPageSelected; it starts at 0, which autoScrollTask treats as needing
     * a re-position.
     */
    public int currentPosition = 0;
    public ImageView[] indicators;
    public OnBannerClickListener bannerClickListener;
    /**
     * Read only inside setBanners, so it must be set before the banners arrive.
     */
    public boolean indicatorShown = true;

    public IGGBanner(Context context) {
        this(context, null);
    }

    public IGGBanner(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IGGBanner(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        handler = new Handler(Looper.getMainLooper());
        banners = new ArrayList<>();
        viewPager = new IGGViewPager(context);
        viewPager.setOffscreenPageLimit(4);
        addView(viewPager);

        indicatorContainer = new LinearLayout(context);
        LayoutParams indicatorContainerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorContainerLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorContainerLayoutParams.addRule(CENTER_HORIZONTAL);
        indicatorContainerLayoutParams.bottomMargin = dpToPx(10);
        indicatorContainer.setLayoutParams(indicatorContainerLayoutParams);
        addView(indicatorContainer);
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: density 2.75 and 10 dp give 27.5 + 0.5, which truncates to
        // 28.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5);
    }

    public void setPagePadding(int pagePadding, int pageMargin) {
        viewPager.setPadding(pagePadding, 0, pagePadding, 0);
        // With clipping off, neighbouring pages draw inside the side padding and show beside the
        // current page.
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(pageMargin);
    }

    public void setAdapter(final IGGBaseBannerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        // This listener drives both the dot state and the auto-scroll timer.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Idle restarts the 3 s countdown, and dragging or settling cancels it, so no
            // automatic page change fires during a swipe.
            if (i == ViewPager.SCROLL_STATE_IDLE) {
                scheduleAutoScroll();
            } else {
                cancelAutoScroll();
            }
        }

        @Override
        public void onPageSelected(final int position) {
            currentPosition = position;
            // Maps the page position to a dot: position 16385 with 3 banners lights dot 2.
            setIndicator(position % banners.size());
        }
    };

    public void setBanners(List<IGGBannerBean> banners) {
        if (banners != null
                && banners.size() > 0) {
            // A different count needs a new dot row and start position, so the adapter is set
            // again and the pager is moved. An equal count only swaps the data in place and keeps
            // the current page and dots.
            if (this.banners.size() != banners.size()) {
                cancelAutoScroll();
                this.banners = banners;
                adapter.setBanners(this.banners);
                viewPager.setAdapter(adapter);
                adapter.setBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void onBannerClick(IGGBannerBean result) {
                        if (bannerClickListener != null) {
                            bannerClickListener.onBannerClick(result);
                        }
                    }
                });

                //Indicator
                indicatorContainer.removeAllViews();
                indicators = new ImageView[banners.size()];
                // With one banner the adapter reports a single page, so no dots and no auto-scroll
                // are set up.
                if (this.banners.size() > 1) {
                    if (indicatorShown) {
                        for (int i = 0; i < indicators.length; i++) {
                            ImageView imageView = new ImageView(getContext());
                            imageView.setImageResource(R.drawable.z2);
                            indicators[i] = imageView;

                            indicatorContainer.addView(imageView);
                            // The first dot keeps default params, and each later dot gets a 6 dp
                            // left gap.
                            if (i != 0) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                params.leftMargin = dpToPx(6);
                                indicators[i].setLayoutParams(params);
                            }
                        }
                        setIndicator(0);
                    }

                    scheduleAutoScroll();
                }

                // Starting mid-range leaves thousands of pages to swipe in either direction.
                viewPager.setCurrentItem(getInitPosition());
            } else {
                this.banners = banners;
                adapter.setBanners(this.banners);
                adapter.setBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void onBannerClick(IGGBannerBean result) {
                        if (bannerClickListener != null) {
                            bannerClickListener.onBannerClick(result);
                        }
                    }
                });
            }
        }
    }

    /**
     * Get the initial location
     */
    private int getInitPosition() {
        if (banners.isEmpty()) {
            return 0;
        }
        // Largest multiple of the count not above 16383, so the start page maps to banner 0: with
        // 5 banners, 16383 % 5 = 3 gives 16380.
        return 16383 - 16383 % banners.size();
    }

    private void setIndicator(int position) {
        if (indicators != null) {
            for (int i = 0; i < indicators.length; i++) {
                if (indicators[i] != null) {
                    // Only the dot at position is enabled and all others are disabled.
                    indicators[i].setEnabled(i == position);
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoScroll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAutoScroll();
    }

    private void cancelAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    private void scheduleAutoScroll() {
        // Removing first keeps a single task pending, so repeated calls never speed up the
        // rotation.
        cancelAutoScroll();
        if (banners.size() > 1) {
            handler.postDelayed(autoScrollTask, 3000); // Scroll the next image after 3S
        }
    }

    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // 32766 is the last page and 0 is the first (or currentPosition was never set); in
            // either case the pager jumps back to the start position.
            if (currentPosition != 32766 && currentPosition != 0) {
                // The animated move ends in the idle scroll state, whose callback schedules the
                // next tick.
                viewPager.setCurrentItem(currentPosition + 1, true);
            } else {
                // Re-positioned
                viewPager.setCurrentItem(getInitPosition(), false);
                setIndicator(0);
                // After the non-animated jump, the next tick is scheduled here directly.
                scheduleAutoScroll();
            }
        }
    };

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        // Stored here and reached through the wrapper listener that setBanners installs on the
        // adapter, so it can be set before or after the banners.
        bannerClickListener = listener;
    }

    public interface OnBannerClickListener {
        void onBannerClick(IGGBannerBean result);
    }

    public void setShowIndicator(boolean show) {
        indicatorShown = show;
    }
}
