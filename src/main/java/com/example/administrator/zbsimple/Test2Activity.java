/*
 * Activity whose layout holds a zb_list container, which it fills with a new ZBListFragment.
 */
package com.example.administrator.zbsimple;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valvivio.custom.View.fragment.ZBListFragment;

public class Test2Activity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);

        ZBListFragment fragment = new ZBListFragment();
        // Runs on every creation, including recreation, replacing whatever fragment the container
        // held.
        getSupportFragmentManager().beginTransaction().replace(R.id.zb_list, fragment).commit();
    }
}
