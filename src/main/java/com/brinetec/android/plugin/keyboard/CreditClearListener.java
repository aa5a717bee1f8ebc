/*
 * Empties the owning popup's card number field on click. Any validity month and year already
 * chosen are kept.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

final class CreditClearListener implements View.OnClickListener {
	final CreditKeyboardPopup owner;

	CreditClearListener(CreditKeyboardPopup keyboardPopup) {
		this.owner = keyboardPopup;
	}

	@Override
	public final void onClick(View view) {
		owner.passwordField.setText("");
	}
}
