/*
 * Shows a title bar with a back button and the user's avatar, taken from the application-wide
 * ZBMyApplication.userBean. The avatar is set in onCreate and again in every onResume, so a change
 * made in another screen appears on return, with a default image when no user or avatar is known.
 * Tapping the avatar opens ZBUserInfoActivity. The back key first closes an open LoadingDialog;
 * otherwise the screen only leaves on a second press within 2000 ms of the one that showed the
 * hint.
 */
package com.valvivio.custom.View.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valvivio.custom.R;
import com.valvivio.custom.View.ZBMyApplication;
import com.valvivio.custom.View.view.LoadingDialog;
import com.valvivio.custom.View.view.MySimpleDraweeView;

public class MainActivity extends BaseAppCompatActivity {

    private ImageButton ib_zb_list_back;
    private MySimpleDraweeView msdv_zb_list_user_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        // initViews must run first, because initData attaches listeners to the fields it fills;
        // swapped, both listener calls would hit null.
        initViews();
        initData();
    }

    private void initData() {
        ib_zb_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        //头像请求
        if (ZBMyApplication.userBean != null && !TextUtils.isEmpty(ZBMyApplication.userBean.uid) && !TextUtils.isEmpty(ZBMyApplication.userBean.getAvatar())) {
            // Only set when the bean, its uid and its avatar are all present; otherwise the
            // layout's own image stays until onResume decides.
            msdv_zb_list_user_info.setImageURI(Uri.parse(ZBMyApplication.userBean.getAvatar()));
        }
        msdv_zb_list_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ZBUserInfoActivity.class));
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on each return, so an avatar changed elsewhere shows here; the
        // else branch restores the default when the user or avatar is gone.
        if (ZBMyApplication.userBean != null && !TextUtils.isEmpty(ZBMyApplication.userBean.uid) && !TextUtils.isEmpty(ZBMyApplication.userBean.getAvatar())) {
            msdv_zb_list_user_info.setImageURI(Uri.parse(ZBMyApplication.userBean.getAvatar()));
        } else {
            msdv_zb_list_user_info.setImageResource(R.mipmap.home_navibar_touxiang);
        }
    }

    private void back() {
        finish();
    }

    private void initViews() {
        ib_zb_list_back = findViewById(R.id.ib_zb_list_back);//标题左侧back
        msdv_zb_list_user_info = findViewById(R.id.msdv_zb_list_user_info);//用户头像图标
    }

    /**
     * Time in ms of the back press that last showed the hint; it starts at 0, so the first press
     * always shows it.
     */
    private long lastTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (LoadingDialog.getInstance().hasShow()) {
                LoadingDialog.getInstance().CloseDialog();
                return true;
            } else if (System.currentTimeMillis() - lastTime > 2000) {
                Toast.makeText(this, "双击退出", Toast.LENGTH_SHORT).show();
                lastTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
