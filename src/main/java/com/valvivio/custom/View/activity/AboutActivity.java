/*
 * About screen that shows the app version name, sets the description in a font loaded from assets,
 * and closes when the exit button is pressed. A long press on the version text shows a toast with
 * the channel, version code and version name, all read through PaymentDevice.
 */
package com.valvivio.custom.View.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivio.custom.Presenter.utils.PaymentDevice;
import com.valvivio.custom.R;

public class AboutActivity extends BaseActivity{
    private TextView  tv_app_desc,tv_app_verson;
    private ImageButton ib_about_exit;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        tv_app_desc = findViewById(R.id.tv_app_desc);
        ib_about_exit = findViewById(R.id.ib_about_exit);
        tv_app_verson = findViewById(R.id.tv_app_verson);
        ib_about_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this activity, returning to whatever is below it on the back
                // stack.
                finish();
            }
        });
        // Loads fonts/ziti.TTF from assets each time the screen is built; createFromAsset throws
        // if the asset is missing.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/ziti.TTF");
        tv_app_desc.setTypeface(typeface);
        tv_app_verson.setText(PaymentDevice.getVersionName(this));
        tv_app_verson.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Joins three label-value pairs into one line; returning true consumes the long
                // press, so no click follows.
                StringBuilder sb=  new StringBuilder();
                sb.append(" 木蚂蚁渠道："+PaymentDevice.getChanelFromXml());
                sb.append(" 版本号："+PaymentDevice.getVersionCode(AboutActivity.this));
                sb.append(" 版本名称："+PaymentDevice.getVersionName(AboutActivity.this));
                Toast.makeText(AboutActivity.this,sb, Toast.LENGTH_LONG).show();
                return true;
            }
        });

    }
}
