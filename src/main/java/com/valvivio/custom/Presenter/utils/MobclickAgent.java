package com.valvivio.custom.Presenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 事件统计: counts each event id in SharedPreferences and logs it. Nothing is sent anywhere.
 */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        SharedPreferences sp = context.getSharedPreferences("zb_event", Context.MODE_PRIVATE);
        int count = sp.getInt(eventId, 0) + 1;
        sp.edit().putInt(eventId, count).apply();
        LogUtil.getInstance().i("  event " + eventId + "：" + count);
    }
}
