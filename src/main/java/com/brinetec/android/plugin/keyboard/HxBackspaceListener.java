/*
 * Removes the last character of the Hx popup's text and shows the result with the cursor at its
 * end. Empty text is left as it is.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

final class HxBackspaceListener implements View.OnClickListener {
	final HxKeyboardPopup owner;

	HxBackspaceListener(HxKeyboardPopup keyboardPopup) {
		this.owner = keyboardPopup;
	}

	@Override
	public final void onClick(View view) {
		String text = owner.password;
		if (text.length() == 0) {
			return;
		}
		text = text.substring(0, text.length() - 1);
		//分组时连同前面的空格一起删掉
		if (owner.spaced && text.endsWith(" ")) {
			// For example, "1234 5" becomes "1234" after a single press, not "1234 ".
			text = text.substring(0, text.length() - 1);
		}
		owner.password = text;
		owner.passwordField.setText(text);
		owner.passwordField.setSelection(text.length());
	}
}
