package com.valvivio.custom.View.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of MainActivity. A FragmentActivity, so its layout can hold the room-list fragment.
 */
public class BaseAppCompatActivity extends FragmentActivity {
}
