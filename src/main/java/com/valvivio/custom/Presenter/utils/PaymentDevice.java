/*
 * Reads manifest meta-data and version info. The appKey and channel go through AppUtil built on
 * the static ZBMyApplication.context, while the version name and code use the passed context.
 */
package com.valvivio.custom.Presenter.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.valvivio.custom.View.ZBMyApplication;

import tv.garvoza.base.util.AppUtil;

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
        // Casts the application context to Application because AppUtil takes one.
        return new AppUtil((Application) context.getApplicationContext()).getVersionName();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 when the package cannot be found.
            return 0;
        }
    }

    private static String getMetaData(String name) {
        // ZBMyApplication.context must be an Application instance, or this cast throws
        // ClassCastException.
        return new AppUtil((Application) ZBMyApplication.context).getMetaData(name);
    }
}
