/*
 * Shows a full-screen keyboard popup with ten digit keys, an "x" key, backspace, confirm and hide
 * buttons, keeping at most one popup at a time through a static instance that show3 sets and
 * dismiss clears. The typed text lives in the package-visible password string, which
 * HxDigitListener and the other listeners edit, and it is mirrored into passwordField. showError
 * and the hasError flag let a listener mark the field red until the next digit is typed.
 */
package com.brinetec.android.plugin.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brinetec.android.plugin.util.ResourceUtil;

@SuppressLint("ViewConstructor")
public final class HxKeyboardPopup extends PopupWindow {
	
	private static HxKeyboardPopup instance;
	
	Context context;
	private static int keyboardType;
	private View contentView;
	
	String password = "";
	
	HxKeyboardCallback callback;
	int maxLength = 0;
	int minLength = 0;
	private String initialText;
	private boolean disableDotButton;
	boolean spaced;
	private String hintText;
	EditText passwordField;
	boolean hasError;
	
	/**
	 * setupViews runs from here, so the hint, initial text, dot-button flag and spacing flag are
	 * stored before it.
	 */
	private HxKeyboardPopup(View keyboardView, Context parent, String hintText, int minLength, int maxLength, String initialText,
			boolean disableDotButton, boolean addSpace){
		super(keyboardView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, false);
		this.context = parent;
		this.contentView = keyboardView;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.initialText = initialText;
		this.disableDotButton = disableDotButton;
		this.spaced = addSpace;
		this.hintText = hintText;
		setupViews();
	}
	
	private View findView(String idStr){
		return ResourceUtil.findViewByName(contentView, context, idStr);
	}
	
	/**
	 * keyboardType records type on every call, even when a popup already exists; type 1 picks the
	 * portrait layout and anything else the landscape one. An existing popup is returned as is,
	 * with the new view and arguments, callback included, dropped.
	 */
	public static HxKeyboardPopup show3(Context parent,
			View anchor, String hintText, int minLength, int maxLength, String initialText, boolean disableDotButton,
			boolean addSpace, int type, HxKeyboardCallback callback) {
		keyboardType = type;
		View keyboardView = null;
		if(type==1){
			keyboardView = ResourceUtil.inflateLayout(parent, "brinetec_plugin_hxkeyboard");
		}else{
			keyboardView = ResourceUtil.inflateLayout(parent, "brinetec_plugin_hxkeyboard_land");
			
		}
		if(instance == null){
			instance = new HxKeyboardPopup(keyboardView, parent, hintText, minLength, maxLength, initialText, disableDotButton,
			addSpace);
			instance.setBackgroundDrawable(new BitmapDrawable());
			instance.update();
			instance.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			instance.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
			instance.callback = callback;
		}
		return instance;
	}
	
	private void setupViews(){
		passwordField = (EditText)findView("brinetec_keyboard_password_hx");
		passwordField.setHint(hintText);
		passwordField.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Seeding password with initialText makes later keys append to it; when initialText is
		// null, both the string and the field stay empty and the field shows only the hint.
		if (initialText != null) {
			passwordField.setText(initialText);
			passwordField.setSelection(initialText.length());
			password = initialText;
		}
		HxDigitListener listener = new HxDigitListener(this);
		for (int i = 0; i < 10; i++) {
			Button b = (Button) findView("brinetec_digit_" + i + "_hx");
			b.setOnClickListener(listener);
		}
		Button b = (Button) this.findView("brinetec_digit_x_hx");
		b.setOnClickListener(listener);
		// When disableDotButton is set, the "x" key keeps its listener but is disabled and given
		// the brinetec_btnenable background.
		if (disableDotButton) {
			b.setEnabled(false);
			b.setBackgroundResource(ResourceUtil.getResourceId(context, "brinetec_btnenable", "drawable"));
		}

		LinearLayout backspaceButton = (LinearLayout) findView("keyboard_back");
		
		backspaceButton.setOnClickListener(new HxBackspaceListener(this));
		
		Button confirmButton = (Button) findView("brinetec_digit_ok_hx");
		
		confirmButton.setOnClickListener(new HxOkListener(this));
		
		ImageButton hideKeyboardButton = (ImageButton)findView("keyboard_invisable");
		hideKeyboardButton.setOnClickListener(new HxHideListener(this));
	}

	// 提示错误并把输入框标红
	static void showError(HxKeyboardPopup popup, String message) {
		Toast.makeText(popup.context, message, Toast.LENGTH_LONG).show();
		int resid = ResourceUtil.getResourceId(popup.context, "brinetec_keyboard_red_bg", "drawable");
		if (resid > 0 && popup.passwordField != null) {
			popup.passwordField.setBackgroundResource(resid);
		}
		popup.hasError = true;
	}

	/**
	 * Only the flag is reset; a red background set by showError stays until something else changes
	 * it.
	 */
	static void clearError(HxKeyboardPopup popup) {
		popup.hasError = false;
	}
	
	/**
	 * Clearing instance lets the next show3 call build a new popup.
	 */
	@Override
	public final void dismiss() {
		super.dismiss();
		instance = null;
	}
	
}
