/*
 * Reports the active connection as "none", "wifi" or "mobile" using ConnectivityManager.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class SXUtil {

	/** 当前网络类型：wifi、mobile等，无网络时为none */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any other connected type, such as Ethernet, is also reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
