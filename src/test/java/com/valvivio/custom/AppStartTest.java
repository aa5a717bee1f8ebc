/*
 * Robolectric tests for the main screen at startup with no saved user: the application class comes
 * from the manifest, the default avatar is shown, and back must be pressed twice to exit.
 */
package com.valvivio.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.View.ZBMyApplication;
import com.valvivio.custom.View.activity.MainActivity;
import com.valvivio.custom.View.view.LoadingDialog;
import com.valvivio.custom.View.view.MySimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void noSavedUser() {
        // A fresh UserBean clears any user that a previous test left in the static field.
        ZBMyApplication.userBean = new UserBean();
    }

    @Test
    public void startsFromManifestAndShowsDefaultAvatar() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZBMyApplication);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MySimpleDraweeView avatar = (MySimpleDraweeView) activity.findViewById(R.id.msdv_zb_list_user_info);
        // Comparing constant states checks that the avatar uses the same drawable resource,
        // because the Drawable objects themselves differ.
        assertEquals(activity.getDrawable(R.mipmap.home_navibar_touxiang).getConstantState(), avatar.getDrawable().getConstantState());
    }

    @Test
    public void backNeedsTwoPressesToExit() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        LoadingDialog.getInstance().CloseDialog(); // the room list's loading dialog would take the first press
        pressBack(activity);
        // The first press only shows the toast and keeps the activity running.
        assertEquals("双击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        // A second press soon after finishes it.
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(MainActivity activity) {
        // A down event followed by an up event makes one full key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
