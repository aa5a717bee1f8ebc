/*
 * Queues gift events and shows them as stacked AnimBatterView rows, at most two at a time, merging
 * repeats of the same sender and gift into one counted row. addGift either bumps the count of a
 * type-1 row already showing the same member and gift, or queues the gift and posts a message.
 * View work then runs from the handler on the looper of the thread that created this view. When a
 * row's exit ends, onAnimationEnd removes it and pulls the next queued gift. onPause holds the
 * queue back and onReStart releases it.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.listener.UserInfoListener;

public class AnimBatterContainer extends LinearLayout implements OnAnimFinishListener {

    /**
     * ADD_BATTER carries the row to bump in msg.obj. ADD_QUEUE has no payload and only tries to
     * start a row.
     */
    private static final int ADD_BATTER = 0x11;
    private static final int ADD_QUEUE = 0x12;

    /**
     * Gifts waiting for a free row, oldest first.
     */
    private List<GiftBean> list = new ArrayList<>();
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_BATTER:
                    AnimBatterView anim = (AnimBatterView) msg.obj;
                    anim.addBatter();
                    break;
                case ADD_QUEUE:
                    addAnim();
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    private boolean isPause;
    private UserInfoListener userInfoListener;

    public AnimBatterContainer(Context context) {
        super(context);
        init(context);
    }

    public AnimBatterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimBatterContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 清理缓存
     */
    public void clean(){
        if (list != null) {
            list.clear();
        }
        removeAllViews();
        handler.removeCallbacksAndMessages(null);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
    }

    public synchronized void addGift(GiftBean bean) {
        // Rows are found by tag, so only a row with the same member id and gift id matches. While
        // paused, even a match is queued instead of bumped.
        AnimBatterView anim = findViewWithTag(getGiftTag(bean));
        if (anim == null || anim.getGiftBean().getAnimationtype() != 1 || isPause) {
            list.add(bean);
            handler.sendEmptyMessage(ADD_QUEUE);
        } else {
            Message msg = handler.obtainMessage(ADD_BATTER);
            msg.obj = anim;
            handler.sendMessage(msg);
        }
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public void onPause() {
        isPause = true;
    }

    public void onReStart() {
        isPause = false;
        addAnim();
    }

    private synchronized void addAnim() {
        // At most two rows. While paused or with an empty queue this does nothing, and the gift
        // waits for onReStart or the next row end.
        if (getChildCount() < 2 && !isPause && list.size() >= 1) {
            GiftBean bean = list.get(0);
            list.remove(0);
            String tag = getGiftTag(bean);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 10, 0);
            AnimBatterView animView = new AnimBatterView(getContext());
            animView.setTag(tag);
            animView.setGiftBean(bean);
            animView.setOnAnimationFinishListener(this);
            animView.setAlpha(0);
            animView.setClipChildren(false);
            animView.setUserInfoListener(userInfoListener);
            addView(animView, params);
            animView.startEnterAnimation();
            // For type 1, every later queued gift with the same tag is folded into the new row and
            // leaves the queue. Walking from the end keeps indexes valid during removal. E.g.
            // queue [A, B, A]: A starts a row, the last A raises its count to 2, and the queue
            // becomes [B].
            if (bean.getAnimationtype() == 1) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    GiftBean b = list.get(i);
                    if (tag.equals(getGiftTag(b))) {
                        animView.addBatter();
                        list.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Called by a row when its exit animation ends. It frees a slot and starts the next queued
     * gift.
     */
    @Override
    public synchronized void onAnimationEnd(View view) {
        removeView(view);
        addAnim();
    }

    /**
     * Member id and gift id are written as decimal digits with nothing between them, e.g. member
     * 12 and gift 3 give "123".
     */
    private String getGiftTag(GiftBean bean) {
        return String.format(Locale.CHINA, "%d%d", bean.getMemberid(), bean.getGiftid());
    }
}
