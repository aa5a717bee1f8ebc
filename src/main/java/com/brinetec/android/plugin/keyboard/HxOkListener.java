/*
 * On OK, counts the popup's text without spaces against minLength. Too short shows an error.
 * Otherwise the popup closes and the text, spaces included, goes to the callback.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

final class HxOkListener implements View.OnClickListener {
	final HxKeyboardPopup owner;

	HxOkListener(HxKeyboardPopup keyboardPopup) {
		this.owner = keyboardPopup;
	}

	@Override
	public final void onClick(View view) {
		if (owner.password.replace(" ", "").length() < owner.minLength) {
			HxKeyboardPopup.showError(owner, "请至少输入" + owner.minLength + "位");
			return;
		}
		owner.dismiss();
		owner.callback.onConfirm(owner.password);
	}
}
