/*
 * Scrolls danmaku views across the layout with one ObjectAnimator each, and keeps every running
 * animator in a list so that pause, resume and release act on all of them together. show picks a
 * row, adds the view and animates it, then removes both the view and the animator when the run
 * ends. isPaused and isReleased are checked whenever a new item arrives. Items added while paused
 * therefore start paused, and items posted after release are dropped.
 */
package tv.garvoza.play.view.danmaku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import tv.garvoza.base.util.UIUtils;

/**
 * 弹幕层：每条弹幕是一个View，轮流放在三行里从右向左滚过。点击弹幕时把它的View放在BaseDanmaku.obj里交给监听。
 * addDanmaku可在任意线程调用，View的添加在UI线程进行。
 */
public class DanmakuLiveView extends RelativeLayout {

    /**
     * Rows are used in turn: items go to rows 0, 1, 2, then 0 again, and so on.
     */
    private static final int LINES = 3;

    private IDanmakuView.OnDanmakuClickListener onDanmakuClickListener;
    private List<Animator> animators = new ArrayList<>();
    private boolean isPaused;
    private boolean isReleased;
    private int line;

    public DanmakuLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnclick(IDanmakuView.OnDanmakuClickListener onDanmakuClickListener) {
        this.onDanmakuClickListener = onDanmakuClickListener;
    }

    public boolean isPrepared() {
        return !isReleased;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void pause() {
        isPaused = true;
        for (Animator animator : animators) {
            animator.pause();
        }
    }

    public void resume() {
        isPaused = false;
        for (Animator animator : animators) {
            animator.resume();
        }
    }

    public void release() {
        isReleased = true;
        // Iterates over a copy because cancel fires onAnimationEnd, which removes the animator
        // from the live list during the loop.
        for (Animator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        removeAllViews();
    }

    public void addDanmaku(final View view) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!isReleased) {
                    show(view);
                }
            }
        });
    }

    private void show(final View view) {
        final BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.obj = view;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDanmakuClickListener != null) {
                    onDanmakuClickListener.onDanmakuClick(danmaku);
                }
            }
        });
        // The view must already carry RelativeLayout params. The third item of each cycle gets a
        // top margin of 2 × 40dp.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.topMargin = UIUtils.dip2px(getContext(), 40) * line;
        line = (line + 1) % LINES;
        addView(view, params);
        // The view is measured before layout so that the end point puts its right edge at the left
        // border, fully off screen.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, TRANSLATION_X, getWidth(), -view.getMeasuredWidth());
        animator.setInterpolator(new LinearInterpolator());
        // Every item takes 6000 ms whatever its width, so a longer view covers more distance and
        // moves faster.
        animator.setDuration(6000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                removeView(view);
            }
        });
        animators.add(animator);
        animator.start();
        // The item is started and then paused at once, so one added while the layer is paused
        // waits with the others.
        if (isPaused) {
            animator.pause();
        }
    }
}
