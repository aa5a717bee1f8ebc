/*
 * Login screen that checks the phone and password locally, then hands them to LoginPresenter under
 * the keys xphone and xpassword. As the IViewHttpNomal view, it disables the login button while
 * loading. On success it stores the returned user, broadcasts ACTION_CHANGE_USER_INFO and closes;
 * on failure it shows a toast.
 */
package com.valvivio.custom.View.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.Presenter.LoginPresenter;
import com.valvivio.custom.Presenter.utils.Constant;
import com.valvivio.custom.R;
import com.valvivio.custom.View.IViewHttpNomal;
import com.valvivio.custom.View.ZBMyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面: 手机号 + 密码, or a way to the register screen.
 */
public class LoginActvity extends BaseActivity implements View.OnClickListener, IViewHttpNomal {
    private EditText mPhoneEditText;
    private EditText mPasswordEditText;
    private Button mLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        mPhoneEditText = findViewById(R.id.edit_login_phone);
        mPasswordEditText = findViewById(R.id.edit_login_password);
        mLoginButton = findViewById(R.id.bt_login);
        // This activity handles clicks for all three views and tells them apart by id in onClick.
        mLoginButton.setOnClickListener(this);
        findViewById(R.id.bt_go_register).setOnClickListener(this);
        findViewById(R.id.ib_login_exit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // RegisterActivity logs the new user in and closes, so there is nothing left to do here.
        if (ZBMyApplication.userBean != null && !TextUtils.isEmpty(ZBMyApplication.userBean.uid)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_login) {
            login();
        } else if (id == R.id.bt_go_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.ib_login_exit) {
            finish();
        }
    }

    //登录
    private void login() {
        if (TextUtils.isEmpty(mPhoneEditText.getText())) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Fewer than 5 characters, such as "1234", is rejected; no other phone format check is
        // made.
        if (mPhoneEditText.getText().toString().length() < 5) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPasswordEditText.getText())) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] key = {"xphone", "xpassword"};
        String[] value = {mPhoneEditText.getText().toString(), mPasswordEditText.getText().toString()};
        // The activity passes itself, so the presenter's results come back to the methods below.
        LoginPresenter.getInstance(this).login(key, value);
    }

    @Override
    public void showLoading() {
        // Disabled while a request runs, so a second tap cannot start another.
        mLoginButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        mLoginButton.setEnabled(true);
    }

    @Override
    public void showSuccess(Object object) {
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
        // ZBMyApplication saves the user and logs it in to the live SDK when it gets this broadcast.
        ZBMyApplication.userBean = (UserBean) object;
        sendBroadcast(new Intent(Constant.ACTION_CHANGE_USER_INFO));
        finish();
    }

    @Override
    public void showFailed(String reason) {
        // A refusal is JSON with a "message" field; any other text (a network error) is shown as is.
        try {
            // For example, {"code":1,"message":"wrong"} becomes "wrong", while JSON without a
            // message field also throws and keeps the whole text.
            reason = new JSONObject(reason).getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "登录失败：" + reason, Toast.LENGTH_SHORT).show();
    }
}
