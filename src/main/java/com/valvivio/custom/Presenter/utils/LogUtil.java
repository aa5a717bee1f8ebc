/*
 * Writes info logs under tag ZBLog through a lazily created singleton, only while
 * ZBMyApplication.IsOpenLog equals Boolean.TRUE.
 */
package com.valvivio.custom.Presenter.utils;

import android.util.Log;

import com.valvivio.custom.View.ZBMyApplication;

/**
 * 日志输出，ZBMyApplication.IsOpenLog为false时不输出
 */
public class LogUtil {
    private static final String TAG = "ZBLog";
    private static LogUtil mLogUtil = null;

    private LogUtil() {
    }

    public static LogUtil getInstance() {
        // The instance holds no state, so any instance behaves the same.
        if (mLogUtil == null) {
            mLogUtil = new LogUtil();
        }
        return mLogUtil;
    }

    public void i(String msg) {
        // Comparing with Boolean.TRUE means a null flag would count as off.
        if (Boolean.TRUE.equals(ZBMyApplication.IsOpenLog)) {
            Log.i(TAG, msg);
        }
    }
}
