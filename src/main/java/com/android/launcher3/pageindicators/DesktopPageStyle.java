/*
 * Page indicator styles, each holding the integer code the desktop indicator compares its style
 * against.
 */
package com.android.launcher3.pageindicators;

public enum  DesktopPageStyle{
	STYLE_SPOT(0),//圆点
	STYLE_PIECE(1),//方块
	STYLE_LINE(2),//条纹
	STYLE_HIDE(3);//隐藏

	public int value;
	DesktopPageStyle(int i){
		value = i;
	}
	
	public int value(){
		return value;
	}
}
