/*
 * Closes the card keyboard popup when the cancel view is clicked, by calling dismiss on the owning
 * popup.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

final class CreditCancelListener implements View.OnClickListener {
	final CreditKeyboardPopup owner;

	CreditCancelListener(CreditKeyboardPopup keyboardPopup) {
		this.owner = keyboardPopup;
	}

	@Override
	public final void onClick(View view) {
		owner.dismiss();
	}
}
