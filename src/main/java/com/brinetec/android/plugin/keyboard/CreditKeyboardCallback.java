/*
 * Receives the confirmed card number and validity from CreditConfirmListener.
 */
package com.brinetec.android.plugin.keyboard;

public interface CreditKeyboardCallback {
	// 卡号，有效期的月（两位）和年（四位）
	void onConfirm(String cardNumber, String month, String year);
}
