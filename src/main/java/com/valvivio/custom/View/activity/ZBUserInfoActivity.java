/*
 * Shows the logged-in user's avatar and nickname from ZBMyApplication.userBean and redirects to
 * the login screen when there is no user with a uid. A receiver for ACTION_CHANGE_USER_INFO reruns
 * initData, so the screen redraws when another screen changes the global user. Taps open the
 * avatar or nickname settings screens, log out through ZBUtil, or close the screen.
 */
package com.valvivio.custom.View.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivio.custom.Presenter.utils.Constant;
import com.valvivio.custom.R;
import com.valvivio.custom.View.ZBMyApplication;
import com.valvivio.custom.View.view.MySimpleDraweeView;
import com.valvivio.custom.sdk.ZBUtil;

/**
 * 个人消息界面
 */

public class ZBUserInfoActivity extends BaseActivity implements View.OnClickListener {


    private ImageButton mLoginExitImageButton;
    private MySimpleDraweeView mIbUserAvatarMySimpleDraweeView;
    private TextView mUserInfoNameTextView;
    private ImageButton mTvUserInfoExitImageButton;
    private LinearLayout mLoginRootLinearLayout;
    /**
     * Null when onCreate redirected to login, which is why onDestroy checks it before
     * unregistering.
     */
    private UserInfoChangeReceiver userInfoChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_activity_user_info);

        // Without a logged-in user, the login screen is started and this one finishes, skipping
        // view setup and receiver registration.
        if (ZBMyApplication.userBean == null || TextUtils.isEmpty(ZBMyApplication.userBean.uid)) {
            startActivity(new Intent(this, LoginActvity.class));
            back();
        } else {
            initView();
            initData();
            initReceiver();
        }
    }

    private void initReceiver() {
        userInfoChangeReceiver = new UserInfoChangeReceiver();
        // Only ACTION_CHANGE_USER_INFO is registered, so an ACTION_CHANGE_AVATAR broadcast alone
        // does not refresh this screen.
        registerReceiver(userInfoChangeReceiver, new IntentFilter(Constant.ACTION_CHANGE_USER_INFO));
    }

    /**
     * Called from onCreate and again on every user-info broadcast, so it rereads
     * ZBMyApplication.userBean each time; setting the listeners again just replaces them.
     */
    private void initData() {
        mIbUserAvatarMySimpleDraweeView.setImageURI(Uri.parse(ZBMyApplication.userBean.getAvatar()));
        //程序中得到userBean，个人头像赋值给mIbUserAvatarMySimpleDraweeView的过程
        mUserInfoNameTextView.setText(ZBMyApplication.userBean.getNickname());
        //登录者名字
        mLoginExitImageButton.setOnClickListener(this);
        mTvUserInfoExitImageButton.setOnClickListener(this);
        mUserInfoNameTextView.setOnClickListener(this);
        mIbUserAvatarMySimpleDraweeView.setOnClickListener(this);
    }

    private void initView() {
        mLoginRootLinearLayout = findViewById(R.id.ll_login_root);
        mLoginExitImageButton = findViewById(R.id.ib_login_exit);
        mIbUserAvatarMySimpleDraweeView = findViewById(R.id.ib_user_avatar);
        mUserInfoNameTextView = findViewById(R.id.tv_user_info_name);
        mTvUserInfoExitImageButton = findViewById(R.id.tv_user_info_exit);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_login_exit) {//返回按钮的点击事件
            back();
        } else if (id == R.id.ib_user_avatar) {//个人信息界面头像布局的点击事件
            startActivity(new Intent(this, AvatarSettingActivity.class));
            //点击头像后的要运行的intent
        } else if (id == R.id.tv_user_info_name) {//个人信息名字的布局的点击事件
            // Unlike the avatar screen, opening the nickname screen also finishes this one, so
            // returning from it does not land here.
            startActivity(new Intent(this, NickNameSettingActivity.class));
            back();
        } else if (id == R.id.tv_user_info_exit) {//退出按钮的布局的点击事件
            // Logs out through the SDK helper, confirms with a toast and closes the screen.
            ZBUtil.logout();
            Toast.makeText(this, "成功退出，下次再来玩哦~", Toast.LENGTH_SHORT).show();

            back();
        }


    }

    private void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only what initReceiver registered; skipping this check would throw for a
        // receiver that was never registered.
        if (userInfoChangeReceiver != null) {
            unregisterReceiver(userInfoChangeReceiver);
        }
        super.onDestroy();
    }

    /**
     * 更新用户信息的BroadcastReceiver
     */
    class UserInfoChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }
}
