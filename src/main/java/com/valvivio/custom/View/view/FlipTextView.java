/*
 * A TextSwitcher that cycles through a list of strings, sliding each new line in from bottom to
 * top. setData stores the list and posts a message to the handler. The handler shows the current
 * line, schedules itself again after WAIT_TIME and advances the index, wrapping to 0. Detaching
 * from the window removes pending messages, and reattaching restarts the loop if a list was set.
 */
package com.valvivio.custom.View.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.valvivio.custom.R;

import java.util.List;

public class FlipTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    public interface ItemDataListener {
        void onItemClick(int pos);
    }

    private static final int WAIT_TIME = 3500;// 每3.5秒轮询一次
    private static final int AUTO_RUN_FLIP_TEXT = 11;
    private List<String> NewsList;
    private View view;
    private ItemDataListener itemDataListener;

    public FlipTextView(Context context) {
        super(context);
        init();
    }

    public FlipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Registered as its own factory so the switcher gets its item views from makeView.
        this.setFactory(this);
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.trans_bottom_to_top_in_fast);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.trans_bottom_to_top_out_fast);
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public View makeView() {
        // 从布局创建条目视图
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_flip_textview_item, null);
    }

    /**
     * 建立定时器，定时上下滚动
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_RUN_FLIP_TEXT:
                    // With an empty list nothing is shown or rescheduled, so the loop stops until
                    // setData or a reattach sends a new message.
                    if (NewsList.size() > 0) {
                        mHandler.sendEmptyMessageDelayed(AUTO_RUN_FLIP_TEXT, WAIT_TIME);
                        setText(NewsList.get(mIndex));
                    }
                    mIndex++;
                    // Wraps the index: for three lines it runs 0, 1, 2 and then back to 0.
                    if (mIndex > NewsList.size() - 1) {
                        mIndex = 0;
                    }
                    break;

            }
        }
    };

    private int mIndex;

    public void setData(List<String> datas, final ItemDataListener listener, View v) {
        view = v;
        itemDataListener = listener;
        NewsList = datas;
        mIndex = 0;
        // Pending messages are removed first so that repeated calls keep only one loop running.
        mHandler.removeMessages(AUTO_RUN_FLIP_TEXT);
        mHandler.sendEmptyMessage(AUTO_RUN_FLIP_TEXT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when a list has been set, since the handler reads NewsList directly.
        if (NewsList != null) {
            mHandler.removeMessages(AUTO_RUN_FLIP_TEXT);
            mHandler.sendEmptyMessage(AUTO_RUN_FLIP_TEXT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(AUTO_RUN_FLIP_TEXT);
        super.onDetachedFromWindow();
    }
}
