/*
 * Reads values from the app's own manifest meta-data, and its version name, through the
 * PackageManager of the Application passed at construction. Each getter catches lookup failures
 * and returns a default instead of throwing.
 */
package tv.garvoza.base.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtil {

    private Application application;

    public AppUtil(Application application) {
        this.application = application;
    }

    public String getMetaData(String key) {
        String value = "";
        try {
            ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                value = "";
            } else {
                Bundle metaData = applicationInfo.metaData;
                if (null == metaData) {
                    // With no meta-data bundle at all the result is null, not the empty string
                    // returned on the other failure paths, so callers see two different empty
                    // results.
                    value = null;
                } else {
                    value = metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return value;
    }

    public int getMetaNum(String key) {
        int value = 0;
        try {
            ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (null != metaData) {
                    // Bundle.getInt yields 0 when the key is missing or holds a non-int value, so
                    // a stored 0 cannot be told apart from an absent entry.
                    value = metaData.getInt(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = 0;
        }
        return value;
    }

    public String getVersionName() {
        String version = "0.0";
        try {
            // Any exception keeps the preset "0.0", while a successful lookup may still set a null
            // versionName.
            version = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return version;
    }
}
