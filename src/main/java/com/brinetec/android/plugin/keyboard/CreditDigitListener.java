/*
 * On each key click, first clears any red error frame, then appends the clicked button's label to
 * the card number field. The new text comes from CreditKeyboardPopup.passwordTextWith, and the
 * cursor moves to its end.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;
import android.widget.Button;

import com.brinetec.android.plugin.util.ResourceUtil;

final class CreditDigitListener implements View.OnClickListener {
	final CreditKeyboardPopup owner;

	CreditDigitListener(CreditKeyboardPopup keyboardPopup) {
		this.owner = keyboardPopup;
	}

	@Override
	public final void onClick(View view) {
		//输入数字时清除错误的红框
		owner.editTextLayout.setBackgroundResource(ResourceUtil.getResourceId(owner.activity, "brinetec_plugin_editbg", "drawable"));
		// At maxLength the click still clears the red frame but adds nothing.
		if (owner.passwordField.length() < owner.maxLength) {
			String text = CreditKeyboardPopup.passwordTextWith(owner, ((Button) view).getText());
			owner.passwordField.setText(text);
			owner.passwordField.setSelection(text.length());
		}
	}
}
