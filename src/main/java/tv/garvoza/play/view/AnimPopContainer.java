/*
 * Shows queued gifts one at a time, centred, using an AnimLoveView for animation type 4 and an
 * AnimPopView for any other type. addGift queues the gift and posts a message. The handler, on the
 * looper of the thread that created this view, calls addAnim, which starts the oldest gift only
 * while no child is shown. Each shown view calls onAnimationEnd when done, which removes it and
 * starts the next. clean drops the queue, the views and pending messages.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.listener.UserInfoListener;

public class AnimPopContainer extends RelativeLayout implements OnAnimFinishListener {

    private UserInfoListener userInfoListener;

    /**
     * Every message, whatever its what, just retries addAnim.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            addAnim();
            return true;
        }
    });
    private List<GiftBean> list = new ArrayList<>();

    public AnimPopContainer(Context context) {
        super(context);
        init(context);
    }

    public AnimPopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimPopContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * 清理缓存
     */
    public void clean() {
        if (list != null) {
            list.clear();
        }
        removeAllViews();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each add posts its own message, so several can arrive while a gift is showing. Each finds a
     * child present and does nothing, and the queue drains through onAnimationEnd instead.
     */
    public synchronized void addGift(GiftBean bean) {
        list.add(bean);
        handler.sendEmptyMessage(0);
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    private synchronized void addAnim() {
        // One gift at a time. With a child shown or an empty queue this returns, and the gift
        // waits for the next onAnimationEnd.
        if (getChildCount() <= 0 && list.size() >= 1) {
            GiftBean bean = list.get(0);
            list.remove(0);
            if (bean.getAnimationtype() == 4) {
                addLoveAnim(bean);
            } else {
                addPopAnim(bean);
            }
        }
    }

    @Override
    public synchronized void onAnimationEnd(View view) {
        removeView(view);
        addAnim();
    }

    /**
     * Member id and gift id digits are joined with no separator, e.g. 12 and 3 give "123".
     */
    private String getGiftTag(GiftBean bean) {
        return String.format(Locale.CHINA, "%d%d", bean.getMemberid(), bean.getGiftid());
    }

    private void addPopAnim(GiftBean bean) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, TRUE);
        AnimPopView animView = new AnimPopView(getContext());
        animView.setTag(getGiftTag(bean));
        animView.setInfo(bean);
        animView.setOnAnimationFinishListener(this);
        animView.setUserInfoListener(userInfoListener);
        // Only the pop view starts transparent here. The love view is added at full alpha, and its
        // covers are moved and faded instead.
        animView.setAlpha(0);
        addView(animView, params);
        animView.startEnterAnimation();
    }

    private void addLoveAnim(GiftBean bean) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, TRUE);
        AnimLoveView animView = new AnimLoveView(getContext());
        animView.setTag(getGiftTag(bean));
        animView.setInfo(bean);
        animView.setOnAnimationFinishListener(this);
        animView.setUserInfoListener(userInfoListener);
        addView(animView, params);
        animView.startEnterAnimation();
    }
}
