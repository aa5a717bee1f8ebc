/*
 * Runs phone registration in two requests. The send-code button validates the phone, asks
 * RegisterPresenter for a code with xverify 1, and starts a 120-second countdown on a Timer
 * thread. The register button validates all three fields and sends xverify 2 with phone, password
 * and code. The presenter answers through the IViewHttpFile callbacks. showSuccess logs the
 * returned user into the live SDK on a new thread, then publishes it in ZBMyApplication.userBean,
 * broadcasts the change and finishes. showFailed toasts the server message and stops the
 * countdown.
 */
package com.valvivio.custom.View.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.Presenter.RegisterPresenter;
import com.valvivio.custom.Presenter.utils.Constant;
import com.valvivio.custom.Presenter.utils.MobclickAgent;
import com.valvivio.custom.R;
import com.valvivio.custom.View.IViewHttpFile;
import com.valvivio.custom.View.ZBMyApplication;
import com.valvivio.custom.sdk.ZBUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.userlibrary.AsyncListener;
import tv.garvoza.userlibrary.MUserBean;
import tv.garvoza.userlibrary.YZBHelper;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, IViewHttpFile {
    private EditText mUserNameEditText;
    private EditText mCodeEditText;
    private EditText mPasswordEditText;
    private Button mRegisterButton;
    private ImageButton mLoginExitImageButton;
    private Button mSendCodeButton;
    /**
     * True while the send-code countdown runs. The timer thread checks it every second and stops
     * early once showFailed or onDestroy clears it.
     */
    private boolean codo_loading;
    /**
     * Reused across showSuccess calls. It is filled from the returned UserBean and passed to the
     * live SDK login.
     */
    private MUserBean bean = new MUserBean();
    private Button mRandomRegisterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();

    }

    /**
     * Only the three clickable views get this activity as listener; register and getCode read the
     * edit fields later.
     */
    private void initView() {
        mUserNameEditText = findViewById(R.id.edit_user_name);
        mCodeEditText = findViewById(R.id.edit_code);
        mSendCodeButton = findViewById(R.id.btn_send_code);
        mPasswordEditText = findViewById(R.id.edit__password);
        mRegisterButton = findViewById(R.id.bt_register);
        mLoginExitImageButton = findViewById(R.id.ib_login_exit);
        mSendCodeButton.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
        mLoginExitImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_register) {

            register();

        } else if (id == R.id.btn_send_code) {//发送验证码
            // getCode both validates the phone and fires the request, so the countdown starts only
            // when it returns true and an invalid phone leaves the button clickable.
            if (getCode()) {
                codo_loading = true;
                if (mSendCodeButton != null) {
                    // Turning off clicks here keeps a second code request from being sent while
                    // the countdown runs.
                    initSendCodeBtn(false, "120秒后再试");
                    Timer timer = new Timer();
                    // The TimerTask runs on the Timer's own thread, so every label change is
                    // posted back with runOnUiThread. Trace: the first update comes after one
                    // second and shows 120, and the 120th shows 1. The button is then reset to
                    // 重新验证 and made clickable, and an early break jumps straight to that reset.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            for (int i = 120; i > 0; i--) {
                                if (!codo_loading) {
                                    break;
                                }
                                SystemClock.sleep(1000);
                                // Copied into a final local because the anonymous Runnable can
                                // only capture effectively final values, and the loop variable
                                // changes.
                                final int finalI = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSendCodeButton.setText(finalI + "秒后再试");
                                    }
                                });
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initSendCodeBtn(true, "重新验证");
                                }
                            });
                            // Cancelling from inside its own task lets the Timer thread end after
                            // this run returns. Each countdown gets a fresh Timer.
                            timer.cancel();
                        }
                    }, 0);
                }
            }
        } else if (id == R.id.ib_login_exit) {
            back();
        }
    }

    /**
     * Only clickability is toggled, not setEnabled, so the button's enabled look does not change.
     */
    private void initSendCodeBtn(boolean en, String text) {
        if (mSendCodeButton != null) {
            mSendCodeButton.setClickable(en);
            mSendCodeButton.setText(text);
        }
    }

    private void back() {
        finish();
    }

    private void randomRegister() {
    }

    //注册
    private void register() {
        // The checks run in the order code, phone, password, so only the first empty or short
        // field is reported.
        if (mUserNameEditText == null || mPasswordEditText == null || mCodeEditText == null) return;
        if (TextUtils.isEmpty(mCodeEditText.getText())) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mUserNameEditText.getText())) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone is only required to have at least five characters; its content is not checked.
        if (mUserNameEditText.getText().toString().length()<5){
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPasswordEditText.getText())) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPasswordEditText.getText().toString().length() < 6) {
            Toast.makeText(this, "密码长度不能少于6位", Toast.LENGTH_SHORT).show();
            return;
        }


        // Keys and values are parallel arrays matched by index. Registration sends xverify 2 with
        // phone, password and code, while getCode sends xverify 1 with the phone alone through the
        // same presenter method.
        String[] key = {"xverify", "xphone",
                "xpassword", "xrandnum"};
        String[] value = {"2", mUserNameEditText.getText().toString(),
                mPasswordEditText.getText().toString(), mCodeEditText.getText().toString()
        };
        RegisterPresenter.getInstacne(this).register(key, value, null, null);
    }


    //获取验证码

    private boolean getCode() {
        // Returns false without a toast if the field was never bound.
        if (mUserNameEditText != null) {
            if (TextUtils.isEmpty(mUserNameEditText.getText())) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();

                return false;
            }
            if (mUserNameEditText.getText().toString().length()<5){
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return false;
            }

            String[] key = {"xverify", "xphone"
            };
            String[] value = {"1", mUserNameEditText.getText().toString()
            };
            // true only means the request was issued. A failure arrives later through showFailed,
            // which stops the countdown.
            RegisterPresenter.getInstacne(this).register(key, value, null, null);
            return true;
        }
        return false;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    @Override
    public void onPrograss(int percent) {

    }

    @Override
    public void successToast(String msg) {
        // Shows the presenter's text and records a register_success analytics event.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        //统计代码
        MobclickAgent.onEvent(this, "register_success");
    }

    /**
     * @param message
     *          注册成功后调用直播sdk的登录方法
     * */
    @Override
    public void showSuccess(Object message) {
        // message must be a UserBean; each cast throws ClassCastException otherwise.
        bean.setXuid(((UserBean)message).getUid());
        bean.setXavatar(((UserBean)message).getAvatar());
        // Long.decode also accepts "0x" hex and leading-zero octal. An empty or non-numeric
        // birthday is sent as 0.
        try {
            bean.setBirthday(Long.decode(((UserBean) message).getBirthday()));
        } catch (Exception e) {
            bean.setBirthday(0);
        }
        bean.setNickname(((UserBean)message).getNickname());
        // Sex is always sent as UNKNOWN, whatever the returned user holds.
        bean.setSex(MUserBean.Sex.UNKNOWN);
        bean.setXphone(((UserBean)message).getPhone());
        bean.setSign(((UserBean)message).getSign());
        // The SDK login runs on a new thread. Its callback is not assumed to be on the UI thread,
        // so the failure toast is posted with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new YZBHelper().login(bean, new AsyncListener<MemberBean>() {
                    @Override
                    public void onFinish(boolean success, String reason, MemberBean memberBean) {
                        if (success) {

                            // The global user is set only after the SDK login succeeds, so other
                            // screens see the new account only from this point.
                            ZBMyApplication.userBean = (UserBean)message;
                            //用户信息改变
                            sendBroadcast(new Intent(Constant.ACTION_CHANGE_AVATAR));
                            // ZBUserInfoActivity listens for ACTION_CHANGE_USER_INFO and redraws
                            // from ZBMyApplication.userBean.
                            sendBroadcast(new Intent(Constant.ACTION_CHANGE_USER_INFO));
                            back();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegisterActivity.this, "注册失败：" + reason, Toast.LENGTH_SHORT).show();
                                }
                            });
                            // On failure the SDK session is logged out and this screen stays open
                            // for another attempt.
                            ZBUtil.logout();

                        }
                    }
                });
            }
        }).start();


    }

    @Override
    public void showFailed(String message) {
        try {
            // The failure text must be a JSON object with a string message field. Otherwise no
            // toast appears and the JSONException is only printed.
            JSONObject jsonObject = new JSONObject(message);
            String mm = jsonObject.getString("message");
            Toast.makeText(this, mm , Toast.LENGTH_SHORT).show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Clearing the flag stops a running countdown within about a second, whichever of the two
        // requests failed.
        codo_loading = false;
    }

    @Override
    protected void onDestroy() {
        // Lets the countdown thread exit at its next check instead of sleeping on after the
        // activity is gone.
        codo_loading = false;
        super.onDestroy();
    }
}
