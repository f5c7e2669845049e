package com.syvitia.app.framework.wl.ui.view;

import androidx.annotation.ColorRes;

public interface IStatusBarTint {
	
	/**
	 * 设置状态栏资源ID
	 */
	public void setStatusBarResource(@ColorRes int res);

	/**
	 * 设置状态栏资源ID
	 *
	 * @param alpha 透明色值
	 */
	public void setStatusBarResource(@ColorRes int res, int alpha);
	
	/**
	 * 设置状态栏是否可用
	 * 
	 * @param visible
	 *            true 可见，false 不可见
	 */
	public void setStatusBarVisibility(boolean visible);	
	
	/**
	 * 设置状态栏颜色为默认颜色
	 * 
	 */
	public void setStatusBarColorDefault();
	
	/**
	 * 是否有透明状态栏
	 */
	public boolean hasTranslucentStatusBar();
	
	@ColorRes int getStatusBarColorId();
}
