/*
 * Builds a dialog of two NumberPickers, month then year, for a card's validity. On confirm it
 * stores the owner's selectedMonth and selectedYear, shows them as MM/YYYY and restores the normal
 * frame.
 */
package com.brinetec.android.plugin.keyboard;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.brinetec.android.plugin.util.ResourceUtil;

import java.util.Calendar;

// 有效期选择：月和年，今年只能选本月以后的月份
final class ValidityPicker {
	final CreditKeyboardPopup owner;

	ValidityPicker(CreditKeyboardPopup keyboardPopup) {
		this.owner = keyboardPopup;
	}

	void show() {
		Calendar now = Calendar.getInstance();
		final int currYear = now.get(Calendar.YEAR);
		final int currMonth = now.get(Calendar.MONTH) + 1;
		final NumberPicker month = new NumberPicker(owner.activity);
		final NumberPicker year = new NumberPicker(owner.activity);
		year.setMinValue(currYear);
		// Gives 21 year choices, from the current year onward.
		year.setMaxValue(currYear + 20);
		month.setMaxValue(12);
		// The year picker opens at the current year, so earlier months are blocked at first.
		month.setMinValue(currMonth);
		month.setValue(owner.startMonth > 0 ? owner.startMonth : currMonth);
		// Picking another year unlocks all 12 months; returning to this year restricts them again.
		year.setOnValueChangedListener((picker, oldVal, newVal) -> month.setMinValue(newVal == currYear ? currMonth : 1));
		LinearLayout layout = new LinearLayout(owner.activity);
		layout.addView(month);
		layout.addView(year);
		new AlertDialog.Builder(owner.activity).setTitle("有效期").setView(layout)
				.setPositiveButton("确定", (dialog, which) -> {
					// Zero-padded, so month 3 is stored as "03".
					owner.selectedMonth = String.format("%02d", month.getValue());
					owner.selectedYear = String.valueOf(year.getValue());
					owner.validText.setText(owner.selectedMonth + "/" + owner.selectedYear);
					owner.validBackground.setBackgroundResource(ResourceUtil.getResourceId(owner.activity, "brinetec_plugin_editbg", "drawable"));
				})
				.setNegativeButton("取消", null).show();
	}
}
