/*
 * URL scheme prefixes for plain HTTP and HTTPS, including the slashes.
 */
package com.syvitia.common;

public class Constants {
    /** http协议头。 */
    public static final String HTTP_PREFIX = "http://";
    /** https协议头。 */
    public static final String HTTPS_PREFIX = "https://";
}
