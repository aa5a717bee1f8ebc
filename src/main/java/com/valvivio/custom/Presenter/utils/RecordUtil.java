/*
 * Keeps two counters in the "zb_record" preferences, each raised by one per call through add. init
 * must run first, because sp stays null until then.
 */
package com.valvivio.custom.Presenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvivio.custom.View.ZBMyApplication;

/**
 * 统计播放次数和列表展示次数，计数保存在SharedPreferences里
 */
public class RecordUtil {
    private static SharedPreferences sp;

    /**
     * Needs ZBMyApplication.context, so it runs in ZBMyApplication.onCreate.
     */
    public static void init() {
        sp = ZBMyApplication.context.getSharedPreferences("zb_record", Context.MODE_PRIVATE);
    }

    //进入直播间的次数
    public static void recordPlayCount() {
        add("play_count");
    }

    //直播列表展示的次数
    public static void recordListShowCount() {
        add("list_show_count");
    }

    private static void add(String key) {
        // A missing key counts from 0, so the first call stores 1.
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }
}
