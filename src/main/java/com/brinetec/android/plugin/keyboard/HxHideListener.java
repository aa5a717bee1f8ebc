/*
 * Closes the Hx keyboard popup on click without calling its callback.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

final class HxHideListener implements View.OnClickListener {
	final HxKeyboardPopup owner;

	HxHideListener(HxKeyboardPopup keyboardPopup) {
		this.owner = keyboardPopup;
	}

	@Override
	public final void onClick(View view) {
		owner.dismiss();
	}
}
