package com.valvivio.custom.Presenter.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valvivio.custom.View.ZBMyApplication;

/**
 * 从AndroidManifest.xml的meta-data读取appKey和渠道，以及应用的版本
 */
public class PaymentDevice {

    /**
     * @return the meta-data "YZB_APPKEY", or null when it is not set
     */
    public static String getAppKeyFromXml() {
        return getMetaData("YZB_APPKEY");
    }

    /**
     * @return the meta-data "YZB_CHANNEL", or null when it is not set
     */
    public static String getChanelFromXml() {
        return getMetaData("YZB_CHANNEL");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static String getMetaData(String name) {
        Context context = ZBMyApplication.context;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A number-like value comes back as an Integer, so it is turned into text.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
