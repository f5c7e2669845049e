/*
 * Page indicator drawn beneath a ViewPager2, in one of two modes. DOTS draws one dot per page and
 * animates the current dot growing and the previously selected dot shrinking, invalidating frame
 * by frame until both scales settle. LINE draws a segment that slides with the scroll position
 * reported by the registered page-change callback. setViewPager registers that callback, and
 * onLayout derives the dot size from the view's height.
 */
package com.syvitia.android.iggim.ui.drawer.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.common.DisplayUtil;

public final class ViewPager2Indicator extends View {
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public ViewPager2 viewPager;

	public float pageOffset;

	public int mode = Mode.DOTS;

	public float dotSize;

	public float dotGap;

	/**
	 * Index of the dot currently in the grow/shrink cycle, or -1 when none is.
	 */
	public int animatingPage = -1;

	public int lastPage;

	public float selectedScale = 1;

	public float shrinkScale = 1.5f;

	public int currentPage;

	public ViewPager2Indicator(Context context) {
		this(context, null);
	}

	public ViewPager2Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		dotGap = DisplayUtil.dpToPx(4f);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(DisplayUtil.dpToPx(4f));
		paint.setAntiAlias(true);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The dot diameter is half the view height, computed with integer division before it is
		// stored as a float.
		dotSize = getHeight() / 2;
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (viewPager == null) return;
		int adapterCount = viewPager.getAdapter().getItemCount();
		switch (mode) {
			case Mode.DOTS:
				// Each dot takes dotSize plus a gap on both sides, and the row is centred
				// horizontally. For example, 3 pages with dotSize 10 and dotGap 4 make a row 54
				// wide.
				float totalDotsWidth = adapterCount * (dotSize + (dotGap * 2));
				canvas.translate(getWidth() / 2 - totalDotsWidth / 2, 0);
				// A page change restarts the selected dot's growth from scale 1.
				if (lastPage != viewPager.getCurrentItem()) {
					selectedScale = 1;
					lastPage = viewPager.getCurrentItem();
				}
				for (int i = 0; i < adapterCount; i++) {
					if (i == viewPager.getCurrentItem()) {
						if (animatingPage == -1) {
							animatingPage = i;
						}
						// Grows by 0.05 per frame from 1 to 1.5, about ten frames, and the clamp
						// makes the equality check below eventually hold.
						selectedScale = AppTools.Companion.clampFloat(selectedScale+0.05f, 1, 1.5f);
						float dotCenterX = dotGap + (dotSize / 2) + (dotSize + (dotGap * 2)) * i;
						canvas.drawCircle(dotCenterX, getHeight() / 2, selectedScale * dotSize / 2, paint);
						if (selectedScale != 1.5f) {
							invalidate();
						}
					} else if (i != viewPager.getCurrentItem() && i == animatingPage) {
						shrinkScale = AppTools.Companion.clampFloat(shrinkScale - 0.05f, 1, 1.5f);
						float dotCenterX = dotGap + (dotSize / 2) + (dotSize + (dotGap * 2)) * i;
						canvas.drawCircle(dotCenterX, getHeight() / 2, shrinkScale * dotSize / 2, paint);
						if (shrinkScale != 1f) {
							invalidate();
						}else{
							shrinkScale = 1.5f;
							animatingPage = -1;
						}
					} else {
						float dotCenterX = dotGap + (dotSize / 2) + (dotSize + (dotGap * 2)) * i;
						canvas.drawCircle(dotCenterX, getHeight() / 2, dotSize / 2, paint);
					}
				}
				break;
			case Mode.LINE:
				if (adapterCount == 0) break;
				// getWidth() / adapterCount is integer division. For example, width 300 with 4
				// pages gives cells of 75, and page 1 at offset 0.5 draws from 112.5 to 187.5.
				float cellWidth = getWidth() / adapterCount;
				float lineStart = (currentPage + pageOffset) * cellWidth;
				float lineEnd = (currentPage + pageOffset) * cellWidth + cellWidth;
				float centerY = getHeight() / 2;
				canvas.drawLine(lineStart, centerY, lineEnd, centerY, paint);
				if (pageOffset != 0) {
					invalidate();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Feeds the scroll position that LINE mode reads, redrawing on every scroll step.
	 */
	public ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			super.onPageScrolled(position, positionOffset, positionOffsetPixels);
			pageOffset = positionOffset;
			currentPage = position;
			invalidate();
		}
	};

	public void setColor(@ColorRes int res) {
		paint.setColor(ContextCompat.getColor(getContext(), res));
		invalidate();
	}

	public final void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}

	public final void setViewPager(ViewPager2 viewPager) {
		// Passing null unregisters the callback from the current pager, and a non-null pager gets
		// the callback registered.
		if (viewPager == null && this.viewPager != null) {
			this.viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
			this.viewPager = null;
		} else {
			this.viewPager = viewPager;
			if (viewPager != null) {
				this.viewPager.registerOnPageChangeCallback(pageChangeCallback);
			}
		}
		invalidate();
	}

	public static class Mode {
		public static final int DOTS = 0;
		public static final int LINE = 1;
	}
}
