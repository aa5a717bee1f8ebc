package com.valvivio.custom.View.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the account screens (user info, avatar, nickname, register, login, about).
 */
public class BaseActivity extends FragmentActivity {
}
