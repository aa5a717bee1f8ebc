/*
 * Implemented by users of HxKeyboardPopup; HxOkListener calls it.
 */
package com.brinetec.android.plugin.keyboard;

public interface HxKeyboardCallback {
	// 点确定且长度够时，收到输入框的内容
	void onConfirm(String text);
}
