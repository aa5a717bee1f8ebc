/*
 * Declares three native methods, each mapping a URL string to a string.
 */
package tv.garvoza.base.util;

public class Encrypt {
	public native String get375(String url);
	public native String get563(String url);
	public native String get816(String url);
}
