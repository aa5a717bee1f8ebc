/*
 * Wraps android.util.Log with a fixed default tag and a public static switch, canLog. When canLog
 * is false nothing is logged and each method returns 0.
 */
package tv.garvoza.base.util;

public class Log {
	private static final String TAG = "YZB";
	public static boolean canLog = true;
	
	public static int i(String msg){
		return i(TAG, msg);
	}
	
	public static int i(String tag, String msg){
		return canLog ? android.util.Log.i(tag, msg) : 0;
	}
	
	public static int d(String msg){
		return d(TAG, msg);
	}
	
	public static int d(String tag, String msg){
		return canLog ? android.util.Log.d(tag, msg) : 0;
	}
	
	public static int e(String msg){
		return e(TAG, msg);
	}
	
	public static int e(String tag, String msg){
		return canLog ? android.util.Log.e(tag, msg) : 0;
	}
}
