/*
 * Shows a PopupWindow next to an anchor view at one of several vertical and horizontal alignments.
 * The shorter showAligned overloads fill in zero offsets and turn clipping on. The full overload
 * measures the content view from the window's configured width and height, then turns the
 * alignment choices into x and y offsets from the anchor's bottom-left corner. It then shows the
 * window either as a drop-down of the anchor or at absolute window coordinates. The two nested
 * annotation types list the allowed alignment constants.
 */
package com.syvitia.app.framework.wl.ui.widget.popwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.widget.PopupWindowCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RelativePopupWindow extends PopupWindow
{
	@TargetApi(11)
	public RelativePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public RelativePopupWindow(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	public RelativePopupWindow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public RelativePopupWindow(Context context)
	{
		super(context);
	}
	
	public RelativePopupWindow()
	{
		super();
	}
	
	public RelativePopupWindow(View contentView)
	{
		super(contentView);
	}
	
	public RelativePopupWindow(int width, int height)
	{
		super(width, height);
	}
	
	public RelativePopupWindow(View contentView, int width, int height)
	{
		super(contentView, width, height);
	}
	
	public RelativePopupWindow(View contentView, int width, int height, boolean focusable)
	{
		super(contentView, width, height, focusable);
	}
	
	public void showAligned(@NonNull View anchorView, @VerticalPosition int verticalPosition, @HorizontalPosition int horizontalPosition)
	{
		showAligned(anchorView, verticalPosition, horizontalPosition, 0, 0);
	}
	
	public void showAligned(@NonNull View anchorView, @VerticalPosition int verticalPosition, @HorizontalPosition int horizontalPosition, boolean clippping)
	{
		showAligned(anchorView, verticalPosition, horizontalPosition, 0, 0, clippping);
	}
	
	public void showAligned(@NonNull View anchorView, @VerticalPosition int verticalPosition, @HorizontalPosition int horizontalPosition, int offsetX, int offsetY)
	{
		showAligned(anchorView, verticalPosition, horizontalPosition, offsetX, offsetY, true);
	}
	
	public void showAligned(@NonNull View anchorView, @VerticalPosition int verticalPosition, @HorizontalPosition int horizontalPosition, int offsetX, int offsetY, boolean clippping)
	{
		// The clipping flag also picks the show call at the end: when on, showAsDropDown positions
		// relative to the anchor; when off, showAtLocation uses absolute coordinates.
		setClippingEnabled(clippping);
		
		View spec = getContentView();
		// The window has not been laid out before it is shown, so the content is measured here.
		// Its measured size drives every alignment offset below.
		spec.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
		int measuredW = spec.getMeasuredWidth();
		int measuredH = spec.getMeasuredHeight();
		
		// 计算窗口在x,y图层中的绝对坐标
		// * offset < 0 为左上角
		// * offset > 0 为右下角
		if(!clippping)
		{
			// Without clipping, the offsets are moved into window coordinates of the anchor's
			// bottom-left corner. That is the same origin showAsDropDown uses, so both paths share
			// the alignment math below.
			final int[] location = new int[2];
			anchorView.getLocationInWindow(location);
			offsetX += location[0];
			offsetY += location[1] + anchorView.getHeight();
		}
		
		// 计算y轴上对齐方式
		switch (verticalPosition)
		{
			case VerticalPosition.BELOW:
				// 它下面
				break;
			// Example with an anchor 40 px tall and content 80 px tall: ABOVE subtracts 120, which
			// puts the popup's bottom at the anchor's top. CENTER subtracts 60, so the popup
			// starts 20 px above the anchor and their midlines meet.
			case VerticalPosition.ABOVE:
				// 它上面
				offsetY -= measuredH + anchorView.getHeight();
				break;
			case VerticalPosition.CENTER:
				// 它中间
				offsetY -= measuredH / 2 + anchorView.getHeight() / 2;
				break;
			case VerticalPosition.ALIGN_TOP:
				// 与它上方对齐
				offsetY -= anchorView.getHeight();
				break;
			case VerticalPosition.ALIGN_BOTTOM:
				// 与它底部对齐
				offsetY -= measuredH;
				break;
		}
		
		// 计算x轴上对齐方式
		switch (horizontalPosition)
		{
			case HorizontalPosition.ALIGN_LEFT:
				// 与它左边对齐
				break;
			// Example with an anchor 100 px wide and content 200 px wide: ALIGN_RIGHT subtracts
			// 100, so both right edges meet. CENTER adds 50 - 100 = -50. A value not listed in
			// either switch leaves that offset unchanged.
			case HorizontalPosition.ALIGN_RIGHT:
				// 与它右边对齐
				offsetX -= measuredW - anchorView.getWidth();
				break;
			case HorizontalPosition.CENTER:
				// 它中间
				offsetX += anchorView.getWidth() / 2 - measuredW / 2;
				break;
			case HorizontalPosition.LEFT:
				// 它左边
				offsetX -= measuredW;
				break;
			case HorizontalPosition.RIGHT:
				// 它右边
				offsetX += anchorView.getWidth();
				break;
		}
		
		if(clippping)
		{
			PopupWindowCompat.showAsDropDown(this, anchorView, offsetX, offsetY, Gravity.NO_GRAVITY);
		}
		else
		{
			showAtLocation(anchorView, Gravity.NO_GRAVITY, offsetX, offsetY);
		}
	}
	
	/**
	 * Rebuilds a measure spec from a width or height. WRAP_CONTENT measures with no limit, and any
	 * other value is used as an exact size, so 300 gives EXACTLY 300.
	 */
	public static int toMeasureSpec(int dimen)
	{
		return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(dimen), getMeasureMode(dimen));
	}
	
	public static int getMeasureMode(int dimen)
	{
		return dimen != ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED;
	}
	
	@Retention(RetentionPolicy.SOURCE)
	public @interface HorizontalPosition
	{
		int LEFT	= 1;
		int RIGHT	= 2;
		int CENTER	= 0;
		
		int ALIGN_LEFT		= 3;
		int ALIGN_RIGHT		= 4;
	}
	
	@Retention(RetentionPolicy.SOURCE)
	public @interface VerticalPosition
	{
		int ALIGN_TOP		= 4;
		int ALIGN_BOTTOM	= 3;
		int ABOVE	= 1;
		int BELOW	= 2;
		int CENTER	= 0;
	}
}
