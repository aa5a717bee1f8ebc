/*
 * Shows one entering member's name at a time as a slide-in, a pause and a fade, and starts the
 * next name from the end listener. nextName and isShowing are the only shared state: addName
 * stores the pending name and starts a run only when idle, and showNext takes names until none is
 * left.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用户进入直播间的提示。名字从左侧滑入，停留后淡出；显示期间到达的名字只保留最新一个，结束后接着显示。
 */
public class InRoomMemberNameView extends TextView {

    private String nextName;
    private boolean isShowing;

    public InRoomMemberNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addName(String name) {
        // Overwrites any pending name, so if A is showing and B then C arrive, B is dropped and C
        // follows A.
        nextName = name;
        if (!isShowing) {
            showNext();
        }
    }

    private void showNext() {
        // isShowing stays true through the chain and drops to false only here, when nothing is
        // pending.
        isShowing = nextName != null;
        if (!isShowing) {
            setVisibility(INVISIBLE);
            return;
        }
        setText(String.format("%s 进入直播间", nextName));
        nextName = null;
        setVisibility(VISIBLE);
        ObjectAnimator enter = ObjectAnimator.ofFloat(this, TRANSLATION_X, -getResources().getDisplayMetrics().widthPixels, 0);
        enter.setDuration(300);
        ObjectAnimator exit = ObjectAnimator.ofFloat(this, ALPHA, 1, 0);
        exit.setDuration(300);
        // Each name is on screen for 2100 ms: a 300 ms slide, a 1500 ms hold and a 300 ms fade.
        exit.setStartDelay(1500);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(enter, exit);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is reset after the fade so the next name does not start invisible.
                setAlpha(1);
                showNext();
            }
        });
        set.start();
    }
}
