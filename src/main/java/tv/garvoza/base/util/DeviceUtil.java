/*
 * Static helpers that read display sizes, system bar resources and device identifiers from a
 * Context.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 设备信息
 */
public class DeviceUtil {

	/** 可用的屏幕大小（不含导航栏） */
	public static DisplayMetrics getScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		getDisplay(context).getMetrics(dm);
		return dm;
	}

	/** 屏幕实际高度（含导航栏） */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics exists from API 17. Older devices fall back to getMetrics, which can
		// report less than the full height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getDisplay(context).getRealMetrics(dm);
		} else {
			getDisplay(context).getMetrics(dm);
		}
		return dm.heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 for a missing framework resource, so 0 px comes back instead of
		// an exception.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static boolean haveNavigationBar(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		// A missing config_showNavigationBar resource counts as no navigation bar.
		return id > 0 && res.getBoolean(id);
	}

	public static String getDeviceMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/** 设备号：ANDROID_ID，没有时为空串 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID becomes "" here, so callers never receive null.
		return id == null ? "" : id;
	}

	private static Display getDisplay(Context context) {
		// Takes the default display from the context's WindowManager; every size helper above goes
		// through it.
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
}
