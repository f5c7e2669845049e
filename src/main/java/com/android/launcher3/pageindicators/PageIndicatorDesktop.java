/*
 * Draws the desktop page indicator in one of three styles picked by an integer style code: a
 * sliding line, a row of pieces or a row of spots, with nothing drawn for the hide code. The
 * launcher's device profile supplies style and color at construction and again in
 * onFreshDesktopPageIndicator. Scroll, active-page and page-count callbacks update shared fields
 * and invalidate, and onDraw dispatches on the style. Fading runs through property animators, one
 * per slot in mAnimators, and a main-thread handler that posts a delayed fade to alpha 0. For
 * pieces and spots that fade ends by setting isPaintAlpha, which hides every page until the next
 * scroll. It also wires the all-apps handle child to the launcher.
 */
package com.android.launcher3.pageindicators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.dynamicui.ExtractedColors;
import com.syvitia.android.iggim.R;
import com.syvitia.common.MLog;
import com.syvitia.im.core.module.CoreService;

public class PageIndicatorDesktop extends PageIndicator{
	
    public static final String TAG = "PageIndicatorLine";
	public static final int[] sTempCoords = new int[2];
	public Launcher mLauncher;
	
	/**
	 * One running animator per slot, indexed by the three *_ANIMATOR_INDEX constants below; a slot
	 * is null when nothing runs in it.
	 */
	public ValueAnimator[] mAnimators = new ValueAnimator[3];
	public static final int LINE_ANIMATE_DURATION = ViewConfiguration.getScrollBarFadeDuration();
	public static final int LINE_FADE_DELAY = 600;// 延迟时间

	public static final int LINE_ALPHA_ANIMATOR_INDEX = 0;
	public static final int NUM_PAGES_ANIMATOR_INDEX = 1;
	public static final int TOTAL_SCROLL_ANIMATOR_INDEX = 2;

	/**
	 * get reports the alpha of the current style's paint, but set writes only the line paint. For
	 * pieces and spots the animated value matters only when it reaches 0, which raises
	 * isPaintAlpha so their draw methods paint every page at alpha 0.
	 */
	public static final Property<PageIndicatorDesktop, Integer> PAINT_ALPHA
			= new Property<PageIndicatorDesktop, Integer>(Integer.class, "paint_alpha") {
		@Override
		public Integer get(PageIndicatorDesktop object) {
			return object.getPaintAlpha();
		}

		@Override
		public void set(PageIndicatorDesktop object, Integer alpha) {
			if (alpha == 0){
				object.isPaintAlpha = true;
			}else {
				object.isPaintAlpha = false;
			}
			object.mLinePaint.setAlpha(alpha);
			object.invalidate();
		}
	};
	public static final Property<PageIndicatorDesktop, Float> NUM_PAGES
			= new Property<PageIndicatorDesktop, Float>(Float.class, "num_pages") {
		@Override
		public Float get(PageIndicatorDesktop object) {
			return object.mNumPagesFloat;
		}

		@Override
		public void set(PageIndicatorDesktop object, Float numPages) {
			object.mNumPagesFloat = numPages;
			object.invalidate();
		}
	};
	public static final Property<PageIndicatorDesktop, Integer> TOTAL_SCROLL
			= new Property<PageIndicatorDesktop, Integer>(Integer.class, "total_scroll") {
		@Override
		public Integer get(PageIndicatorDesktop object) {
			return object.mTotalScroll;
		}

		@Override
		public void set(PageIndicatorDesktop object, Integer totalScroll) {
			object.mTotalScroll = totalScroll;
			object.invalidate();
		}
	};

	public Paint mLinePaint;
	public int mLineHeight;// 线条高度
	/**
	 * Shared by all styles for the delayed fade; clearing all its messages also drops any pending
	 * hide.
	 */
	public final Handler mDelayedLineFadeHandler = new Handler(Looper.getMainLooper());
	public boolean mShouldAutoHide = true;
	public int mTotalScroll;
	public int mCurrentScroll;
	public float mNumPagesFloat;
	/**
	 * Target alpha while the line is showing; 127 is about half of 255.
	 */
	public int mLineActiveAlpha = 127;
	
	public Paint mPiecePaint;
	public int mActivePage;
	public float mPieceWidth;
	public float mPieceHeight;
	public float mPieceMargin;
    public float mPieceMarginUp;
	public final int mPieceActiveALPHA = 255;
	public final int mPieceInActiveALPHA = 76;
	/**
	 * True once the fade animation has reached 0; pieces and spots stay drawn at alpha 0 until a
	 * scroll or page change clears it.
	 */
	public boolean isPaintAlpha = false;
	
	public Paint mCirclePaint;
    public float mSpotRadius;
    public float mSpotMargin;
	public final int mSpotActiveAlpha = 255;
	public final int mSpotInActiveALPHA = 127;

	public int mColor;
	public int mStyle;
	public final boolean mIsRtl;
	public ImageView mAllAppsHandle;
	
	
	public PageIndicatorDesktop(Context context){
		this(context, null);
	}
	
	public PageIndicatorDesktop(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public PageIndicatorDesktop(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		// Must run before the paint setup, since every paint takes its color from mColor.
		initAttr(context, attrs);
		initSpotPaint(context);
		initPiecePaint(context);
		initLinePaint(context);
		setCaretDrawable(new CaretDrawable(context));
		mIsRtl = Utilities.isRtl(getResources());
		
	}
	
	private void initAttr(Context context, AttributeSet attrs) {
		mLauncher = Launcher.getLauncher(context);
		mStyle = mLauncher.getDeviceProfile().desktopPageIndicatorStyle;
		mColor = mLauncher.getDeviceProfile().desktopPageIndicatorBackgroundColor;
	}
	
	private void initSpotPaint(Context context) {
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setAlpha(mSpotActiveAlpha);
		mCirclePaint.setColor(mColor);
		mSpotRadius = context.getResources().getDimension(R.dimen.Ja) / 2;
		mSpotMargin = context.getResources().getDimension(R.dimen.K3);
	}
	
	private void initPiecePaint(Context context) {
		mPiecePaint = new Paint();
		mPiecePaint.setAlpha(mPieceActiveALPHA);
		mPiecePaint.setColor(mColor);
		mPieceWidth = context.getResources().getDimension(R.dimen.S3);
		mPieceHeight = context.getResources().getDimension(R.dimen.P3);
		mPieceMargin = context.getResources().getDimension(R.dimen.Q3);
        mPieceMarginUp = context.getResources().getDimension(R.dimen.R3);
	}
	
	private void initLinePaint(Context context) {
		Resources res = context.getResources();
		mLinePaint = new Paint();
		mLinePaint.setColor(mColor);
		// The line starts invisible and only fades in on the first scroll.
		mLinePaint.setAlpha(0);
		mLineHeight = res.getDimensionPixelSize(R.dimen.N3);
	}
	
	/**
	 * Cancels the previous animator in the slot before storing the new one. Cancelling fires the
	 * old listener's onAnimationEnd, which nulls the slot, so storing first would leave the slot
	 * empty while the new animation runs.
	 */
	private void setupAndRunAnimation(ValueAnimator anim, final int index) {
		if (mAnimators[index] != null) {
			mAnimators[index].cancel();
		}
		mAnimators[index] = anim;
		mAnimators[index].addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimators[index] = null;
			}
		});
		mAnimators[index].setDuration(LINE_ANIMATE_DURATION);
		mAnimators[index].start();
	}
	 
	@Override
	public void updateColor(ExtractedColors extractedColors) {
	}
	/**
	 * For the line style a repeat request for the same target is dropped, so repeated scroll calls
	 * don't restart the fade-in. Other styles always start a new animation.
	 */
	private void animateLineToAlpha(int alpha) {
		if (mStyle == DesktopPageStyle.STYLE_LINE.value()){
			if (alpha == mToAlpha)
				return;
			this.mToAlpha = alpha;
		}
		ObjectAnimator anim = ObjectAnimator.ofInt(this, PAINT_ALPHA, alpha);
		setupAndRunAnimation(anim, LINE_ALPHA_ANIMATOR_INDEX);
	}
	
	private void animateToNumPages(int numPages) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(this, NUM_PAGES, numPages);
		setupAndRunAnimation(anim, NUM_PAGES_ANIMATOR_INDEX);
	}

	private void animateToTotalScroll(int totalScroll) {
		ObjectAnimator anim = ObjectAnimator.ofInt(this, TOTAL_SCROLL, totalScroll);
		setupAndRunAnimation(anim, TOTAL_SCROLL_ANIMATOR_INDEX);
	}
	
	public Runnable mHideLineRunnable = new Runnable() {
		@Override
		public void run() {
			animateLineToAlpha(0);
		}
	};
	
	/**
	 * Last alpha the line was asked to animate to; read only for the line style.
	 */
	public int mToAlpha;
	
	@Override
	public void onDraw(Canvas canvas) {
		// The hide style matches no branch, so nothing is drawn.
		if (mStyle == DesktopPageStyle.STYLE_LINE.value()) {
			onLineDraw(canvas);
		} else if (mStyle == DesktopPageStyle.STYLE_PIECE.value()) {
			onPieceDraw(canvas);
		} else if (mStyle == DesktopPageStyle.STYLE_SPOT.value()) {
			onSpotsDraw(canvas);
		}
	}
	
	public int getPaintAlpha() {
		if (mStyle == DesktopPageStyle.STYLE_LINE.value()) {
			return mLinePaint.getAlpha();
		} else if (mStyle == DesktopPageStyle.STYLE_PIECE.value()) {
			return mPiecePaint.getAlpha();
		} else if (mStyle == DesktopPageStyle.STYLE_SPOT.value()) {
			return mCirclePaint.getAlpha();
		}
		// Hide style, or any unknown code, reports 0, so setShouldAutoHide schedules no fade for
		// it.
		return 0;
	}

	
	private void hideAfterDelay() {
		// Keeps a single pending hide: each call pushes the fade back to 600 ms after the latest
		// activity.
		mDelayedLineFadeHandler.removeCallbacksAndMessages(null);
		mDelayedLineFadeHandler.postDelayed(mHideLineRunnable, LINE_FADE_DELAY);
	}
	
	private void onLineDraw(Canvas c) {
		// Skips drawing until both a total scroll and a page count are known, which also avoids
		// dividing by zero.
		if (mTotalScroll != 0 && mNumPagesFloat != 0f) {
			float ratio = Utilities.boundToRange((float) mCurrentScroll / mTotalScroll, 0f, 1f);
			// Example: width 1080 and 3 pages give a 360-wide line; a scroll ratio of 0.5 puts
			// xPos at 0.5 × 720 = 360, so the line spans 360 to 720.
			int lineWidth = (int) (c.getWidth() / mNumPagesFloat);
			int xPos = (int) (ratio * (c.getWidth() - lineWidth));
			c.drawRect(xPos, c.getHeight() - mLineHeight, xPos + lineWidth, c.getHeight(),
					mLinePaint);
		}
	}
	
	private void onPieceDraw(Canvas c) {
		float pieceWidth = mPieceWidth;
		float pieceMargin = mPieceMargin;
		// Centers the row. Example: width 1080, 3 pieces 30 wide with a 10 margin gives (1080 − 90
		// − 20) / 2 = 485.
		float startX = (getWidth() - mNumPages * pieceWidth - (mNumPages - 1) * pieceMargin) / 2.0F;
		float stopX = startX + pieceWidth;
		final float startY = c.getHeight() - mPieceHeight * 2 + mPieceMarginUp;
		final float stopY = c.getHeight() - mPieceHeight + mPieceMarginUp;
		// Mirrors the starting edge and negates the step, so pages run from right to left.
		if (mIsRtl) {
			startX = getWidth() - startX;
			stopX = getWidth() - stopX;
			pieceMargin = -pieceMargin;
			pieceWidth = -pieceWidth;
		}
		for (int i = 0; i < mNumPages; i++) {
			if (isPaintAlpha) {
				mPiecePaint.setAlpha(0);
			} else {
				int alpha = i == mActivePage ? mPieceActiveALPHA : mPieceInActiveALPHA;
				mPiecePaint.setAlpha(alpha);
			}
			c.drawRect(startX, startY, stopX, stopY,  mPiecePaint);
            // The first page also gets one extra rectangle above and one below its own, each
            // offset by a piece height plus the upper margin.
            if(i==0){
                c.drawRect(startX, startY-mPieceHeight-mPieceMarginUp, stopX, stopY-mPieceHeight-mPieceMarginUp,  mPiecePaint);
                c.drawRect(startX, startY+mPieceHeight+mPieceMarginUp, stopX, stopY+mPieceHeight+mPieceMarginUp,  mPiecePaint);
            }
			startX = stopX + pieceMargin;
			stopX = startX + pieceWidth;
		}
	}
	
	private void onSpotsDraw(Canvas c) {
		float spaceBetweenSpots = mSpotRadius * 2 + mSpotMargin;
		// Centers the row and moves to the first spot's center. Example: radius 5, margin 10, 3
		// spots, width 1080 gives a step of 20 and a start of (1080 − 60 + 10) / 2 + 5 = 520, so
		// centers fall at 520, 540 and 560.
		float startX = (getWidth() - mNumPages * spaceBetweenSpots + mSpotMargin) / 2 + mSpotRadius;
		float cy = c.getHeight() - mSpotRadius;
		if (mIsRtl){
			startX = getWidth() - startX;
			spaceBetweenSpots = -spaceBetweenSpots;
		}
		for (int i = 0; i < mNumPages; i++) {
			if (isPaintAlpha) {
				mCirclePaint.setAlpha(0);
			} else {
				int alpha = i == mActivePage ? mSpotActiveAlpha : mSpotInActiveALPHA;
				mCirclePaint.setAlpha(alpha);
			}
			c.drawCircle(startX, cy, mSpotRadius,  mCirclePaint);
			startX += spaceBetweenSpots;
		}
	}
	@Override
	public void setScroll(int currentScroll, int totalScroll) {
		// Ignores scrolls while the whole view is transparent.
		if (getAlpha() == 0f) {
			return;
		}
		if (mStyle == DesktopPageStyle.STYLE_LINE.value()) {
			onLineSetScroll(currentScroll, totalScroll);
		} else if (mStyle == DesktopPageStyle.STYLE_PIECE.value()) {
			onPieceSetScroll(currentScroll, totalScroll);
		} else if (mStyle == DesktopPageStyle.STYLE_SPOT.value()) {
			onSpotsSetScroll(currentScroll, totalScroll);
		}
	}
	
	private void onLineSetScroll(int currentScroll, int totalScroll) {
		animateLineToAlpha(mLineActiveAlpha);
		mCurrentScroll = currentScroll;
		// The first known total is taken at once rather than animated up from 0; later changes
		// animate, and an unchanged total just redraws.
		if (mTotalScroll == 0) {
			mTotalScroll = totalScroll;
		} else if (mTotalScroll != totalScroll) {
			animateToTotalScroll(totalScroll);
		} else {
			invalidate();
		}
		if (mShouldAutoHide) {
			hideAfterDelay();
		}
	}
	
	private void onPieceSetScroll(int currentScroll, int totalScroll) {
		// A paint alpha of 0 means the last draw ran in the faded state: this drops any pending
		// hide and shows the pages again. The next hide is scheduled by setActiveMarker.
		if (mPiecePaint.getAlpha() == 0) {
			mDelayedLineFadeHandler.removeCallbacksAndMessages(null);
			isPaintAlpha = false;
			invalidate();
		}
	}
	
	private void onSpotsSetScroll(int currentScroll, int totalScroll) {
		if (mCirclePaint.getAlpha() == 0) {
			mDelayedLineFadeHandler.removeCallbacksAndMessages(null);
			isPaintAlpha = false;
			invalidate();
		}
	}

	@Override
	public void setActiveMarker(int activePage) {
		// Only pieces and spots mark an active page; the line shows position through the scroll
		// ratio instead.
		if (mStyle == DesktopPageStyle.STYLE_PIECE.value() || mStyle == DesktopPageStyle.STYLE_SPOT.value()) {
			if (mActivePage != activePage) {
				mActivePage = activePage;
				isPaintAlpha = false;
				invalidate();
			}
			// Runs on every call, even when the page is unchanged, so the hide timer restarts.
			if (mShouldAutoHide) {
				hideAfterDelay();
			}
		}
	}
	
	@Override
	public void onPageCountChanged() {
		if (mStyle == DesktopPageStyle.STYLE_LINE.value()) {
			// The line animates its width toward the new count; other styles take the count at
			// once and request a new layout.
			if (Float.compare(mNumPages, mNumPagesFloat) != 0) {
				animateToNumPages(mNumPages);
			}
		} else {
			if (Float.compare(mNumPages, mNumPagesFloat) != 0) {
				mNumPagesFloat = mNumPages;
			}
			requestLayout();
		}
	}
	
	@Override
	public void setShouldAutoHide(boolean shouldAutoHide) {
		mShouldAutoHide = shouldAutoHide;
		// 判断是否自动隐藏的时机
		if (shouldAutoHide && getPaintAlpha() > 0) {
			hideAfterDelay();
		} else if (!shouldAutoHide){
			mDelayedLineFadeHandler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * Forwards to the all-apps handle, so it needs onFinishInflate to have found that child first;
	 * before then the handle field is null.
	 */
	@Override
	public void setContentDescription(CharSequence contentDescription) {
		mAllAppsHandle.setContentDescription(contentDescription);
	}

	@Override
	public void setAccessibilityDelegate(View.AccessibilityDelegate accessibilityDelegate) {
		mAllAppsHandle.setAccessibilityDelegate(accessibilityDelegate);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The handle is a child of this view; it shows the caret drawable and sends clicks, long
		// clicks and focus changes to the launcher.
		mAllAppsHandle = (ImageView) findViewById(R.id.j1);
		mAllAppsHandle.setImageDrawable(getCaretDrawable());
		mAllAppsHandle.setOnClickListener(mLauncher);
		mAllAppsHandle.setOnLongClickListener(mLauncher);
		mAllAppsHandle.setOnFocusChangeListener(mLauncher.mFocusHandler);
		// Visibility is set before the handle is handed to the launcher.
		freshAllAppsHandle();
		mLauncher.setAllAppsButton(mAllAppsHandle);
	}
	
	@Override
	public void onFreshDesktopPageIndicator(){
		mStyle = mLauncher.getDeviceProfile().desktopPageIndicatorStyle;
		MLog.logErrorWithTag("Launcher_i","mStyle="+mStyle);
		mColor = mLauncher.getDeviceProfile().desktopPageIndicatorBackgroundColor;
		// Paint.setColor also replaces the paint's alpha with the color's, so the line alpha is
		// set again afterwards. mToAlpha is synced so the next fade-in request for the same alpha
		// is skipped.
		this.mCirclePaint.setColor(mColor);
		this.mPiecePaint.setColor(mColor);
		this.mLinePaint.setColor(mColor);
		mLinePaint.setAlpha(mLineActiveAlpha);
		mToAlpha = mLineActiveAlpha;
		invalidate();
	}

	@Override
	public void freshAllAppsHandle() {
		int Icon_Handle_State = CoreService.getInstance().getSettingModule().getAppModule().getHandleState();
		// A handle state of 0 shows the handle; any other value removes it from layout.
		mAllAppsHandle.setVisibility(Icon_Handle_State == 0 ? VISIBLE : GONE);
	}
}
