/*
 * Holds broadcast action strings shared between senders and receivers. The two notify actions are
 * bare suffixes that senders prefix, so receivers must register the same combined string.
 */
package com.valvivio.custom.Presenter.utils;

/**
 * 广播的action
 */
public class Constant {
    //用户信息改变
    public static final String ACTION_CHANGE_USER_INFO = "com.valvivio.custom.ACTION_CHANGE_USER_INFO";
    //头像改变
    public static final String ACTION_CHANGE_AVATAR = "com.valvivio.custom.ACTION_CHANGE_AVATAR";
    //预告获取成功/失败; senders put "<package>_fragment_" in front
    public static final String ACTION_NOTIFY_SUCCESS = "ACTION_NOTIFY_SUCCESS";
    public static final String ACTION_NOTIFY_FAIL = "ACTION_NOTIFY_FAIL";
}
