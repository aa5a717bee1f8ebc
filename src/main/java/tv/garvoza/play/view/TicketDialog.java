/*
 * Shows a phone-number prompt whose get button becomes selected only while the field has text. A
 * tap on it hides the keyboard and, if selected with at least 11 characters, dismisses the dialog
 * and 100 ms later reopens it with the received layout in place of the entry layout. The OK button
 * just dismisses.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;

public class TicketDialog extends Dialog implements View.OnClickListener {
	/**
	 * Kept for the toast and for the input-method service in getMoneyRequest.
	 */
	private Context context;
	private EditText et_tele;
	private Button btn_get;
	private Button btn_ok;
	private RelativeLayout layout_received;
	private RelativeLayout layout_getmoney;

	public TicketDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public TicketDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_toicket_dialog);
		// Order matters: the listener and watcher steps dereference the views that findView looks
		// up.
		findView();
		initDate();
		setListener();
	}

	private void findView() {
		et_tele = findViewById(R.id.et_tele);
		btn_get = findViewById(R.id.btn_get);
		btn_ok = findViewById(R.id.btn_ok);
		layout_received = findViewById(R.id.layout_received);
		layout_getmoney = findViewById(R.id.layout_getmoney);
	}

	private void initDate() {
		setEditTextChangedListener();
	}

	private void setListener() {
		btn_ok.setOnClickListener(this);
		btn_get.setOnClickListener(this);
	}

	/**
	 * 功能:检测输入框
	 */
	private void setEditTextChangedListener() {
		et_tele.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Selection is the enable state read later by getMoneyRequest; clearing the field
				// unselects it.
				btn_get.setSelected(s.toString().length() > 0);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by view id.
		if (v.getId() == R.id.btn_ok) {
			dismiss();
		}else if(v.getId() == R.id.btn_get){
			getMoneyRequest(v);
		}

	}

	private void changeLayout() {
		// The dialog is hidden first, then the delayed message swaps layouts and shows it again.
		dismiss();
		handler.sendEmptyMessageDelayed(1, 100);
	}

	private void getMoneyRequest(View v) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_tele.getWindowToken(), 0);
		if (v.isSelected()) {
			// Only length is checked: 10 characters toast and stop, 11 or more go on, whatever the
			// characters are.
			if (et_tele.getText().length()<11)
			{
				UIToast.show(context,"请输入正确的手机号");
				return;
			}
		}
		// An unselected button, meaning an empty field, does nothing beyond hiding the keyboard.
		if(v.isSelected()){
			changeLayout();
		}
	}

	/**
	 * The handler binds to the looper of the constructing thread, and any message, whatever its
	 * what, does the layout swap and reshow.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			layout_getmoney.setVisibility(View.GONE);
			layout_received.setVisibility(View.VISIBLE);
			show();
		}

	};
}
