/*
 * Handles taps on the digit and "x" keys of HxKeyboardPopup by appending the tapped button's label
 * to the owner's password string and field.
 */
package com.brinetec.android.plugin.keyboard;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;

import com.brinetec.android.plugin.util.ResourceUtil;

final class HxDigitListener implements View.OnClickListener {
	final HxKeyboardPopup owner;

	HxDigitListener(HxKeyboardPopup keyboardPopup) {
		this.owner = keyboardPopup;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public final void onClick(View view) {
		// A pending error, set by showError, is cleared on the next key by restoring the normal
		// field background.
		if (owner.hasError && owner.passwordField != null) {
			//输入数字前，清除错误状态
			int resid = ResourceUtil.getResourceId(this.owner.context,
					"brinetec_plugin_editbg", "drawable");
			this.owner.passwordField.setBackgroundResource(resid);
			owner.hasError = false;
		}
		Button b = (Button) view;
		b.setPressed(true);
		String digit = b.getText().toString();

		// In spaced mode the limit counts digits only, and a key pressed past maxLength is
		// ignored. A space is inserted when the length is 4, 9, 14 and so on, which groups digits
		// by four: "1234" followed by 5 gives "1234 5".
		if (owner.spaced ? owner.password.replace(" ", "").length() < owner.maxLength : owner.password.length() < owner.maxLength) {
			if (owner.spaced && owner.password.length() != 0) {
				if ((owner.password.length() + 1) % 5 == 0) {
					owner.password = owner.password + " " + digit;
				} else {
					owner.password += digit;
				}
			} else {
				owner.password += digit;
			}
			owner.passwordField.setText(owner.password);
			owner.passwordField.setSelection(owner.password.length());
		}
	}
}
