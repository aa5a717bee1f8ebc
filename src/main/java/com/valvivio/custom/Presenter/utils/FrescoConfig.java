package com.valvivio.custom.Presenter.utils;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 初始化Fresco; it must run before any SimpleDraweeView is inflated.
 */
public class FrescoConfig {
    public void initFrescoConfig(Context context) {
        Fresco.initialize(context);
    }
}
