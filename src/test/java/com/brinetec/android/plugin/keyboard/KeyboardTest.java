/*
 * Robolectric tests that drive the two keypad popups by clicking their keys. They check the text
 * shown, the field colours, the toasts and what the callback delivers. Each helper that opens a
 * popup stores it in popup, which the view lookups read and tearDown dismisses. Every delivered
 * result lands in got, so a test can show that a cancel path delivered nothing by checking its
 * size.
 */
package com.brinetec.android.plugin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.example.administrator.zbsimple.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
	/**
	 * Fill colours of the input backgrounds: RED when a field is flagged as incomplete, WHITE
	 * otherwise.
	 */
	private static final int RED = 0xFFFFDDDD, WHITE = 0xFFFFFFFF;
	private BrinetecPluginLoadingActivity activity;
	private PopupWindow popup;
	private final List<String> got = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(BrinetecPluginLoadingActivity.class);
	}

	@After
	public void tearDown() {
		popup.dismiss(); // the keyboards are singletons: free the slot for the next test
	}

	private HxKeyboardPopup digits(int min, int max, boolean disableDot, boolean addSpace, int type) {
		// Min and max length, dot disabling, space grouping and type are passed straight to show3,
		// and each result is added to got.
		popup = HxKeyboardPopup.show3(activity, activity.getWindow().getDecorView(), "hint", min, max, null, disableDot,
				addSpace, type, got::add);
		return (HxKeyboardPopup) popup;
	}

	private CreditKeyboardPopup card(int maxLength, int orientation) {
		// The callback joins the values as number, space, month, slash, year, so one string in got
		// captures all three.
		popup = CreditKeyboardPopup.show2(activity, activity.getWindow().getDecorView(), maxLength, 0, orientation,
				(number, month, year) -> got.add(number + " " + month + "/" + year));
		return (CreditKeyboardPopup) popup;
	}

	private View view(int id) {
		return popup.getContentView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int background(int id) {
		return ((GradientDrawable) view(id).getBackground()).getColor().getDefaultColor();
	}

	private void click(int... ids) {
		for (int id : ids) view(id).performClick();
	}

	// digit keys by their label (the card keys are shuffled, so search them)
	private void type(String keys) {
		for (char c : keys.toCharArray()) {
			for (int i = 0; i < 10; i++) {
				// On the digit pad the id depends only on the character, with '.' on the x key, so
				// the inner loop finds the key at once. On the card pad the ten shuffled slots are
				// scanned for the matching label. A character with no matching key is skipped
				// without failing.
				String name = popup instanceof HxKeyboardPopup ? (c == '.' ? "brinetec_digit_x_hx" : "brinetec_digit_" + c + "_hx") : "brinetec_digit_" + i;
				View key = view(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
				if (((TextView) key).getText().toString().equals(String.valueOf(c))) {
					key.performClick();
					break;
				}
			}
		}
	}

	private String cardKeyOrder() {
		StringBuilder order = new StringBuilder();
		// Reads the labels of slots 0 to 9 in id order, which is how the shuffle is observed.
		for (int i = 0; i < 10; i++) order.append(text(activity.getResources().getIdentifier("brinetec_digit_" + i, "id", activity.getPackageName())));
		return order.toString();
	}

	@Test
	public void digitKeyboardTypesAndDeliversText() {
		HxKeyboardPopup keyboard = digits(1, 10, false, false, 1);
		assertTrue(keyboard.isShowing());
		type("12.3");
		click(R.id.keyboard_back);
		// Typing 12.3 and then pressing back once removes the 3, leaving 12.
		assertEquals("12.", text(R.id.brinetec_keyboard_password_hx));
		click(R.id.brinetec_digit_ok_hx);
		assertEquals(Arrays.asList("12."), got);
		assertFalse(keyboard.isShowing());

		keyboard = digits(1, 10, false, false, 1);
		assertTrue(keyboard.isShowing());
		// This key closes the pad without delivering anything, so got keeps its single entry.
		click(R.id.keyboard_invisable);
		assertFalse(keyboard.isShowing());
		assertEquals(1, got.size());
	}

	@Test
	public void cardKeyboardConfirmsNumberAndValidity() {
		CreditKeyboardPopup keyboard = card(19, 1);
		String order = cardKeyOrder();
		char[] sorted = order.toCharArray();
		Arrays.sort(sorted);
		// Whatever the order, the ten slots must still hold each digit exactly once.
		assertEquals("0123456789", new String(sorted));
		type("62");
		click(R.id.brinetec_digit_clear);
		type("6225");
		click(R.id.brinetec_ckb_vail);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work queued by the dialog button before the validity label is read.
		ShadowLooper.idleMainLooper();
		Calendar now = Calendar.getInstance();
		// Accepting the dialog's default gives the current month, zero-padded, and the full year;
		// for example, month 3 shows as 03.
		String validity = String.format("%02d/%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
		assertEquals(validity, text(R.id.brinetec_ckb_vail));
		click(R.id.brinetec_confirm_keyboard);
		assertEquals(Arrays.asList("6225 " + validity), got);
		assertFalse(keyboard.isShowing());

		keyboard = card(19, 1);
		assertNotEquals(order, cardKeyOrder()); // shuffled on each show
		click(R.id.brinetec_keyborad_cancel);
		assertFalse(keyboard.isShowing());
		assertEquals(1, got.size());
	}

	@Test
	public void groupsByFourUpToMaxLength() {
		// Max length 6 with grouping: the seventh digit is ignored and a space separates groups of
		// four. Two back presses then remove the 6 and the 5 together with the separator.
		digits(0, 6, false, true, 2);
		type("1234567");
		assertEquals("1234 56", text(R.id.brinetec_keyboard_password_hx));
		click(R.id.keyboard_back, R.id.keyboard_back);
		assertEquals("1234", text(R.id.brinetec_keyboard_password_hx));
		type("5");
		assertEquals("1234 5", text(R.id.brinetec_keyboard_password_hx));
	}

	@Test
	public void okUnderMinLengthMarksFieldRedUntilTyping() {
		HxKeyboardPopup keyboard = digits(4, 6, true, false, 1);
		assertFalse(view(R.id.brinetec_digit_x_hx).isEnabled());
		type("12");
		click(R.id.brinetec_digit_ok_hx);
		assertEquals("请至少输入4位", ShadowToast.getTextOfLatestToast());
		// Pressing OK under the minimum keeps the pad open and flags the field red; the next key
		// press turns it white again.
		assertEquals(RED, background(R.id.brinetec_keyboard_password_hx));
		assertTrue(keyboard.isShowing());
		type("3");
		assertEquals(WHITE, background(R.id.brinetec_keyboard_password_hx));
		type("4");
		click(R.id.brinetec_digit_ok_hx);
		assertEquals(Arrays.asList("1234"), got);
	}

	@Test
	public void cardConfirmShowsWhatIsMissing() {
		card(4, 2);
		click(R.id.brinetec_confirm_keyboard);
		assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
		assertEquals(RED, background(R.id.brinetec_keyboard_editText));
		type("12345");
		// Max length 4 keeps the first four digits of 12345. Once a number is entered, confirm
		// flags the missing validity on its own background.
		assertEquals("1234", text(R.id.brinetec_keyboard_password));
		assertEquals(WHITE, background(R.id.brinetec_keyboard_editText));
		click(R.id.brinetec_confirm_keyboard);
		assertEquals("请选择有效期", ShadowToast.getTextOfLatestToast());
		assertEquals(RED, background(R.id.brinetec_ckb_vailbg));
		assertTrue(got.isEmpty());
	}
}
