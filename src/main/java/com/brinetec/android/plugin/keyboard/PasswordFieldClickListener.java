/*
 * Asks InputMethodManager to hide the soft input for the clicked view's window. Flag 0 puts no
 * condition on how the keyboard was shown.
 */
package com.brinetec.android.plugin.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// 点输入框时不弹出系统键盘，只用本键盘输入
final class PasswordFieldClickListener implements View.OnClickListener {
	final CreditKeyboardPopup owner;

	PasswordFieldClickListener(CreditKeyboardPopup keyboardPopup) {
		this.owner = keyboardPopup;
	}

	@Override
	public final void onClick(View view) {
		InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
