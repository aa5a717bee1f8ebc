/*
 * One listener serves both spinners and tells them apart by comparing parent with monthSpinner.
 * Each pick is stored in the owner's selectedMonth or selectedYear, which CreditConfirmListener
 * requires before confirming.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

// 旧系统上的有效期下拉框：选年时换月份列表（今年从本月起），选月时记下月份
final class MonthYearSelectedListener implements AdapterView.OnItemSelectedListener {
	final CreditKeyboardPopup owner;
	final ArrayAdapter yearAdapter;
	final Spinner monthSpinner;

	MonthYearSelectedListener(CreditKeyboardPopup keyboardPopup, ArrayAdapter yearAdapter, Spinner monthSpinner) {
		this.owner = keyboardPopup;
		this.yearAdapter = yearAdapter;
		this.monthSpinner = monthSpinner;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == monthSpinner) {
			// Non-digits are stripped before parsing, so only the number in the label counts; for
			// example, a label "3" is stored as "03".
			String month = parent.getItemAtPosition(position).toString().replaceAll("\\D", "");
			owner.selectedMonth = String.format("%02d", Integer.parseInt(month));
			return;
		}
		owner.selectedYear = yearAdapter.getItem(position).toString().replaceAll("\\D", "");
		// Position 0 is treated as the current year and gets monthsFromCurrent; any other position
		// gets monthsAll.
		ArrayAdapter months = new ArrayAdapter(owner.activity, android.R.layout.simple_spinner_item,
				position == 0 ? owner.monthsFromCurrent : owner.monthsAll);
		months.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthSpinner.setAdapter(months);
		monthSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
