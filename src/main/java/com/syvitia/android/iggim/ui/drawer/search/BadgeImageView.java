/*
 * Image view that carries a badge flag: setBadge stores the flag and requests a redraw. Drawing is
 * delegated to the parent image view.
 */
package com.syvitia.android.iggim.ui.drawer.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.syvitia.android.iggim.R;

public class BadgeImageView extends AppCompatImageView {
	public boolean badged = false;

	public BadgeImageView(Context context) {
		this(context, null);
	}

	public BadgeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * The radius is one sixth of the width, centred one radius in from the right and top edges so
	 * the circle touches the top-right corner. For example, a width of 60 gives a radius of 10 at
	 * (50, 10).
	 */
	private void drawBadge(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.N));
		paint.setStyle(Paint.Style.FILL);
		int width = getMeasuredWidth();
		int circle = width / 6;
		int left = width - circle;
		canvas.drawCircle(left, circle, circle, paint);
	}

	public void setBadge(boolean badged) {
		this.badged = badged;
		invalidate();
	}
}
