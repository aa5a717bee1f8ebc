package com.brinetec.android.plugin;

import android.app.Activity;

// 插件的宿主Activity，卡号键盘以它为Context
public class BrinetecPluginLoadingActivity extends Activity {
}
