/*
 * Shows a full-screen, bottom-anchored keyboard popup for entering a card code and an expiry date,
 * with at most one popup alive through a static instance that show2 sets and dismiss clears. show2
 * inflates a portrait or landscape layout, and the constructor wires its views in setupViews,
 * giving the ten digit keys a shuffled set of labels. Key, clear, cancel, confirm and expiry
 * clicks go to separate listener classes that receive this popup and read or write its
 * package-visible fields, such as passwordField, validText and the month lists.
 */
package com.brinetec.android.plugin.keyboard;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.android.plugin.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

@SuppressLint("ViewConstructor")
public final class CreditKeyboardPopup extends PopupWindow {
	/**
	 * Non-null while a popup is showing; show2 builds a popup only when this is null, and dismiss
	 * resets it.
	 */
	private static CreditKeyboardPopup instance;
	private View rootView;
	CreditKeyboardCallback callback;
	CreditKeyboardHandler handler;
	private int orientation;
	BrinetecPluginLoadingActivity activity;

	LinearLayout editTextLayout;

	int maxLength = 0;

	LinearLayout validBackground;
	EditText passwordField;
	TextView validText;

	private Button confirmButton;

	/**
	 * Field initializers, including digitListener and the year and month lists, run after super
	 * and before this body, so they already exist when setupViews uses them; the startMonth and
	 * maxLength assignments here override their initial 0.
	 */
	private CreditKeyboardPopup(BrinetecPluginLoadingActivity activity, View view, int maxLength, int startMonth, int orientation, CreditKeyboardCallback callback) {
		super(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, false);
		this.activity = activity;
		this.rootView = view;
		this.orientation = orientation;
		this.startMonth = startMonth;
		this.maxLength = maxLength;
		this.callback = callback;
		setupViews();
	}

	private View findView(String idStr){
		return ResourceUtil.findViewByName(rootView, activity, idStr);
	}

	/**
	 * The "brinetec_plugin_credit_keyboard" layout is used when orientation is 1, and any other
	 * value selects the landscape one. When a popup already exists, the new view and all
	 * arguments, callback included, are dropped and the existing popup is returned unchanged.
	 */
	public static CreditKeyboardPopup show2(BrinetecPluginLoadingActivity activity, View parentView, int maxLength, int startMonth, int orientation, CreditKeyboardCallback callback){
		View view = orientation==1 ?
					ResourceUtil.inflateLayout(activity, "brinetec_plugin_credit_keyboard")
				:
					ResourceUtil.inflateLayout(activity, "brinetec_plugin_credit_keyboard_land");

		if(instance==null){
			instance = new CreditKeyboardPopup(activity, view, maxLength, startMonth, orientation, callback);
			instance.setBackgroundDrawable(new BitmapDrawable());
			instance.update();
			instance.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			instance.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			instance.callback = callback;
		}
		return instance;
	}

	// 当前输入框内容后接上给定字符
	static String passwordTextWith(CreditKeyboardPopup popup, CharSequence sequence) {
		// Returns the field's current text with the sequence appended and leaves the field itself
		// unchanged; for example, text "12" plus "3" gives "123".
		return new StringBuilder(popup.passwordField.getText()).append(sequence).toString();
	}

	/**
	 * A single listener instance is shared by all ten digit buttons.
	 */
	private View.OnClickListener digitListener = new CreditDigitListener(this);
	
	private void setupViews(){

		LinearLayout cancel = (LinearLayout) findView("brinetec_digit_clear");
		cancel.setOnClickListener(new CreditClearListener(this));

		int[] digit = new int[10];
		int[] digit_source = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		Random r = new Random();

		// Each label is picked from the first 10 - i unused digits, and the last unused digit is
		// moved into the taken slot, so digit ends as a random permutation of 0 to 9 with no
		// repeats. For example, at i = 0 drawing index 3 gives digit[0] = 3 and digit_source[3] =
		// 9.
		for (int i = 0; i < digit_source.length; i++) {
			int index = r.nextInt(digit_source.length - i);
			digit[i] = digit_source[index];
			digit_source[index] = digit_source[(digit_source.length - 1 - i)];
		}

		for (int i = 0; i <= 9; i++) {
			Button b = (Button) findView("brinetec_digit_" + i);
			b.setOnClickListener(digitListener);
			// Button brinetec_digit_i shows digit[i], so a key's resource name does not match the
			// digit it displays.
			b.setText(String.valueOf(digit[i]));
		}

		//设置输入框背景
		int id_et = ResourceUtil.getResourceId(activity, "brinetec_keyboard_editText", "id");
		int id_bg = ResourceUtil.getResourceId(activity, "brinetec_ckb_vailbg", "id");
		editTextLayout = rootView.findViewById(id_et);
		validBackground = rootView.findViewById(id_bg);
		// 取消按钮
		int id = ResourceUtil.getResourceId(activity, "brinetec_keyborad_cancel", "id");
		// The cancel button is wired only when its id lookup is non-zero, so a layout without that
		// button still sets up.
		if( id!=0 ){
			View dismissKeyboardButton = rootView.findViewById(id);
			dismissKeyboardButton.setOnClickListener(new CreditCancelListener(this));
		}
		spinnerLayout = rootView.findViewById(ResourceUtil.getResourceId(activity,
				"brinetec_plugin_ckb_spinnerlayout", "id"));
		validText = rootView.findViewById(ResourceUtil.getResourceId(activity,
				"brinetec_ckb_vail", "id"));

		// Before API 11, the expiry is picked with month and year spinners; from API 11 on, the
		// spinners are hidden and tapping validText opens a ValidityPicker.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			spinnerLayout.setVisibility(View.VISIBLE);
			validText.setVisibility(View.GONE);
			/*------ spinner start. --------*/
			Spinner spinner_month = rootView.findViewById(ResourceUtil.getResourceId(
					activity, "brinetec_cqpAuth_month_edit", "id"));
			Spinner spinner_year = rootView.findViewById(ResourceUtil.getResourceId(
					activity, "brinetec_cqpAuth_year_edit", "id"));

			calendar = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1. In October currMonth is 10, so
			// monthsFromCurrent holds 10 to 12, while years holds the current year through twenty
			// years on, which is 21 entries.
			int currMonth = calendar.get(Calendar.MONTH) + 1;
			int currYear = calendar.get(Calendar.YEAR);
			for (int i = currYear; i <= currYear + 20; i++)
				this.years.add(" " + i + "年");
			for (int i = currMonth; i <= 12; i++)
				this.monthsFromCurrent.add(" " + i + "月");
			for (int i = 1; i <= 12; i++) {
				this.monthsAll.add(" " + i + "月");
			}
			ArrayAdapter yearArrayAdapter = new ArrayAdapter(activity,
					android.R.layout.simple_spinner_item, this.years);

			yearArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Only the year spinner gets an adapter here; the month spinner is handed to
			// MonthYearSelectedListener together with this popup.
			spinner_year.setAdapter(yearArrayAdapter);
			spinner_year.setOnItemSelectedListener(new MonthYearSelectedListener(this,
					yearArrayAdapter, spinner_month));
			/*------ spinner end. --------*/
		}
		else{
			spinnerLayout.setVisibility(View.GONE);
			validText.setVisibility(View.VISIBLE);

			ValidityPicker validityPicker = new ValidityPicker(this);

			validText.setOnClickListener(new ValidityClickListener(this, validityPicker));
		}

		passwordField = (EditText) findView("brinetec_keyboard_password");
		passwordField.setTextColor(Color.BLACK);
		passwordField.setOnClickListener(new PasswordFieldClickListener(this));
		
		confirmButton = (Button) findView("brinetec_confirm_keyboard");
		confirmButton.setOnClickListener(new CreditConfirmListener(this));
	}

	/**
	 * The input layout background changes only when the named drawable resolves to a positive id
	 * and the layout exists; the toast is shown in every case.
	 */
	public final void showError(String msg, String bgdrawable) {
		int resid = ResourceUtil.getResourceId(activity, bgdrawable, "drawable");
		if( resid>0 ){
			if (editTextLayout != null)
			{
				editTextLayout.setBackgroundResource(resid);
			}
		}

		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	private LinearLayout spinnerLayout;

	private List years = new ArrayList();

	List monthsAll = new ArrayList();

	List monthsFromCurrent = new ArrayList();

	Calendar calendar;
	String selectedMonth;
	String selectedYear;
	int startMonth = 0;

	boolean enabled;

	/**
	 * Clearing instance lets the next show2 call build and show a fresh popup.
	 */
	@Override
	public final void dismiss() {
		super.dismiss();
		instance = null;
	}
}
