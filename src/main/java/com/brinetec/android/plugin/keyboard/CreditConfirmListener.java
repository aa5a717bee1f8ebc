/*
 * On confirm, checks the card popup's input. An empty number shows an error, and a missing
 * validity month or year turns the validity box red and shows a toast. Otherwise the popup is
 * dismissed and the callback receives the number, month and year.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;
import android.widget.Toast;

import com.brinetec.android.plugin.util.ResourceUtil;

final class CreditConfirmListener implements View.OnClickListener {
	final CreditKeyboardPopup owner;

	CreditConfirmListener(CreditKeyboardPopup keyboardPopup) {
		this.owner = keyboardPopup;
	}

	@Override
	public final void onClick(View view) {
		String number = owner.passwordField.getText().toString();
		if (number.length() == 0) {
			owner.showError("请输入卡号", "brinetec_keyboard_red_bg");
			return;
		}
		if (owner.selectedMonth == null || owner.selectedYear == null) {
			owner.validBackground.setBackgroundResource(ResourceUtil.getResourceId(owner.activity, "brinetec_keyboard_red_bg", "drawable"));
			Toast.makeText(owner.activity, "请选择有效期", Toast.LENGTH_LONG).show();
			return;
		}
		// Dismiss runs before onConfirm, so the popup is already closed when the callback starts.
		owner.dismiss();
		owner.callback.onConfirm(number, owner.selectedMonth, owner.selectedYear);
	}
}
