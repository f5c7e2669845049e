/*
 * Holds one static method that does nothing.
 */
package com.syvitia.im.core.dao.helper;

public class Test {
	public final static void noOp(){}
}
