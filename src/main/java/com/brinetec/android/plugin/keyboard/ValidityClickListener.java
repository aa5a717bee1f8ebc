/*
 * Opens the ValidityPicker dialog when the validity view is clicked; only the picker is stored.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

final class ValidityClickListener implements View.OnClickListener {
	final ValidityPicker picker;

	ValidityClickListener(CreditKeyboardPopup keyboardPopup, ValidityPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(View view) {
		picker.show();
	}
}
