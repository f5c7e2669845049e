/*
 * Holds the user database's upgrade steps; the list has no steps.
 */
package com.syvitia.im.core.dao.helper;

public class UpdateDbUser {

	/**
	 * 用户数据库升级语句
	 * <p> 从第n个版本升级到第n+1个版本，则在数组中的第n-1个数组中填写对应的升级语句
	 */
	public final static String[][] userUpdateSqls = new String[][] {
	};

}
