/*
 * Exposes only the Context plus AttributeSet constructor of SimpleDraweeView and adds no
 * behaviour.
 */
package com.valvivio.custom.View.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 头像等图片控件, inflated from layouts.
 */
public class MySimpleDraweeView extends SimpleDraweeView {
    public MySimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
