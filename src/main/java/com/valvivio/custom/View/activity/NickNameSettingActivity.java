/*
 * Lets the user enter a new nickname, checks it on the button click, and posts uid and name
 * through ModifyNickNamePresenter. The presenter answers through modifySuccess or modifyFailed of
 * IViewModifyNickName. On success the shared ZBMyApplication.userBean is replaced,
 * ACTION_CHANGE_USER_INFO is broadcast, and a background thread copies the new profile into an
 * MUserBean for YZBHelper.modifyUserInfo, broadcasting again if that succeeds. Both the exit
 * button and a submitted change open ZBUserInfoActivity and finish this screen.
 */
package com.valvivio.custom.View.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.Presenter.ModifyNickNamePresenter;
import com.valvivio.custom.Presenter.utils.Constant;
import com.valvivio.custom.R;
import com.valvivio.custom.View.IViewModifyNickName;
import com.valvivio.custom.View.ZBMyApplication;

import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.userlibrary.AsyncListener;
import tv.garvoza.userlibrary.MUserBean;
import tv.garvoza.userlibrary.YZBHelper;

public class NickNameSettingActivity extends BaseActivity implements View.OnClickListener, IViewModifyNickName {

    private EditText mChangeNickNameEditText;
    private Button mChangeNickNameButton;
    private LinearLayout mRegisterRootLinearLayout;
    private ImageButton mChangeNickNameExitImageButton;
    /**
     * Created once per screen, filled in modifySuccess and then read by the background thread that
     * sends it.
     */
    private MUserBean bean = new MUserBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name_setting);
        initView();
        initData();
    }

    private void initData() {
        mChangeNickNameButton.setOnClickListener(this);
        mChangeNickNameExitImageButton.setOnClickListener(this);
    }

    private void initView() {
        mChangeNickNameEditText = findViewById(R.id.edit_change_nick_name);
        mChangeNickNameButton = findViewById(R.id.bt_change_nick_name);
        mRegisterRootLinearLayout = findViewById(R.id.ll_register_root);
        mChangeNickNameExitImageButton = findViewById(R.id.ib_change_nick_name_exit);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_change_nick_name) {
            // Only null or zero length counts as empty here; text of spaces passes on to the
            // checks below.
            if (TextUtils.isEmpty(mChangeNickNameEditText.getText())) {
                Toast.makeText(NickNameSettingActivity.this, "昵称不能是空的哦", Toast.LENGTH_SHORT).show();
            } else {
                //从逻辑上判断输入是否满足要求
                //昵称由3~16位的汉字和字母构成
                String nickName = mChangeNickNameEditText.getText().toString();
                // Reads ZBMyApplication.userBean without a null check, so a logged-in user must
                // already be set.
                if (nickName.equals(ZBMyApplication.userBean.nickname)) {
                    Toast.makeText(NickNameSettingActivity.this, "昵称不能是空的哦", Toast.LENGTH_SHORT).show();
                    back();//什么都不是可以直接退出
                } else {
                    // Length is counted in chars, 3 to 16 inclusive. A name that parses as a long
                    // (digits with an optional sign) is rejected, and any parse failure counts as
                    // acceptable and is sent.
                    if (nickName.length() >= 3 && nickName.length() <= 16) {
                        //如果长度符合要求，再判断是否为纯数字
                        try {
                            // Examples: "12345" and "-12" parse and are rejected; "abc1" throws
                            // NumberFormatException and is sent.
                            Long.parseLong(nickName);
                            //表示是数字，不符合规范
                            Toast.makeText(NickNameSettingActivity.this, "只能输入3-16字符的中文或字母哦~", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            //表示有字母，是符合规范
                            //则进行联网请求，执行修改昵称操作
                            changeNickName(nickName);
                        }
                    } else {
                        //获得的字符串是不符合规范的
                        Toast.makeText(NickNameSettingActivity.this, "只能输入3-16字符的中文或字母哦~", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (id == R.id.ib_change_nick_name_exit) {
            back();
        }
    }

    private void changeNickName(String nickName) {
        // key and value are parallel arrays: key[i] is sent with value[i].
        String[] key = {"uid", "nickname"};
        String[] value = {ZBMyApplication.userBean.uid, nickName};
        ModifyNickNamePresenter.getInstance(this).postNickName(key, value);
        // The screen leaves right after posting, without waiting for modifySuccess or
        // modifyFailed.
        back();
    }

    private void back() {
        // Leaving always opens ZBUserInfoActivity instead of just returning to whatever screen
        // lies below.
        this.startActivity(new Intent(this, ZBUserInfoActivity.class));
        this.finish();
    }

    @Override
    public void modifySuccess(Object o) {
        Toast.makeText(NickNameSettingActivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
        sendBroadcast(new Intent(Constant.ACTION_CHANGE_USER_INFO));
        // Each field read casts the result to UserBean; a result of another type throws
        // ClassCastException.
        bean.setXuid(((UserBean) o).getUid());
        bean.setXavatar(((UserBean) o).getAvatar());
        // Long.decode accepts decimal, hex with 0x or #, or octal with a leading 0. Other text
        // is sent as 0.
        try {
            bean.setBirthday(Long.decode(((UserBean) o).getBirthday()));
        } catch (Exception e) {
            bean.setBirthday(0);
        }
        bean.setNickname(((UserBean) o).getNickname());
        // Sex is always sent as UNKNOWN, whatever the result holds.
        bean.setSex(MUserBean.Sex.UNKNOWN);
        bean.setXphone(((UserBean) o).getPhone());
        bean.setSign(((UserBean) o).getSign());
        // Replacing the shared bean lets MainActivity.onResume and other readers see the new
        // nickname and avatar.
        ZBMyApplication.userBean = (UserBean) o;
        if (ZBMyApplication.userBean != null && !TextUtils.isEmpty(ZBMyApplication.userBean.uid)) {
            // The remote update runs on its own thread; receivers of ACTION_CHANGE_USER_INFO can
            // be notified twice, once here and once when it succeeds.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new YZBHelper().modifyUserInfo(bean, new AsyncListener<MemberBean>() {
                        @Override
                        public void onFinish(boolean success, String message, MemberBean memberBean) {
                            if (success) {
                                sendBroadcast(new Intent(Constant.ACTION_CHANGE_USER_INFO));
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void modifyFailed(String error) {
        //需要判断error字符串的编码
        try {
            // The error is expected to be JSON with a "message" field; other text or a missing key
            // throws and falls to the plain failure toast.
            JSONObject json = new JSONObject(error);
            error = json.getString("message");
            // Encodes with the platform default charset and decodes as UTF-8; with Android's UTF-8
            // default the text comes back unchanged.
            String str = new String(error.getBytes(), "UTF-8");
            Toast.makeText(NickNameSettingActivity.this, "昵称修改失败:" + str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(NickNameSettingActivity.this, "昵称修改失败", Toast.LENGTH_SHORT).show();
        }

    }



}
