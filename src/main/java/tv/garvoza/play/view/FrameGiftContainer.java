/*
 * Queues gift beans and plays them one at a time, each in a fresh FrameGiftView that fills this
 * layout and reports back through onAnimationEnd. A bean enters the queue only when its animation
 * type is 2 and its child type is 1. Any child marks playback as busy, so new beans wait in the
 * list until the current view is removed. Once the list is empty, the outer listener is told with
 * a null view. clean() drops both the queue and all views.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.listener.UserInfoListener;

public class FrameGiftContainer extends RelativeLayout implements OnAnimFinishListener {

    private List<GiftBean> list = new ArrayList<>();
    private SoftReference<FrameGiftView> softReference;
    private OnAnimFinishListener listener;
    private UserInfoListener userInfoListener;

    public FrameGiftContainer(Context context) {
        super(context);
        init(context);
    }

    public FrameGiftContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public void setAnimationListener(OnAnimFinishListener listener) {
        this.listener = listener;
    }


    public void addGift(GiftBean bean) {
        if (bean.getAnimationtype() == 2 && bean.getChildtype() == 1) {
            list.add(bean);
            startFrameAnim();
        }
    }

    public void clean() {
        if (list != null) {
            list.clear();
        }
        if (softReference != null && softReference.get() != null) {
            try {
                softReference.get().removeAllViews();
                softReference.clear();
            } catch (Exception e) {
            }
        }
        removeAllViews();
    }

    private void startFrameAnim() {
        System.gc();
        // A child still present means a gift is playing; the next bean is started from
        // onAnimationEnd instead.
        if (getChildCount() > 0 || list.size() == 0) {
            return;
        }


        GiftBean bean;
        bean = list.remove(0);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);

        softReference = new SoftReference<FrameGiftView>(new FrameGiftView(getContext()));
        // The local variable, and then the view tree, hold strong references, so the soft
        // reference does not decide how long the playing view lives.
        FrameGiftView frameGiftView = softReference.get();
        frameGiftView.startAnimaTime = System.currentTimeMillis();
        frameGiftView.setOnAnimationFinishListener(this);
        frameGiftView.setUserInfoListener(userInfoListener);
        addView(frameGiftView, params);
        frameGiftView.startFrameGift(bean);
    }

    @Override
    public void onAnimationEnd(View view) {
        // Removing first is required, since startFrameAnim refuses to start while any child
        // remains. For example, with three beans queued quickly, each end starts the next one, and
        // only the third end reaches the outer listener.
        removeView(view);
        if (list.size() > 0) {
            startFrameAnim();
        } else {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }
}
