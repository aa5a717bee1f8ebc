/*
 * A full-screen message dialog built on BaseDialogView. initView inflates and wires it, setMsg
 * fills the title and body, and both animations fade the whole view in or out over 300 ms.
 */
package tv.garvoza.play.view.media;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.view.BaseDialogView;

/**
 * 服务器推送的消息弹窗（mtype为6的消息）。点确定或弹窗外关闭。
 */
public class MessageDialog extends BaseDialogView {

    private TextView titleTV;
    private TextView msgTV;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_message, this);
        titleTV = findViewById(R.id.title_tv);
        msgTV = findViewById(R.id.msg_tv);
        // Making the content card clickable swallows taps on it, so only taps outside the card
        // reach the root listener and dismiss the dialog.
        findViewById(R.id.content_layout).setClickable(true);
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        setOnClickListener(close);
        findViewById(R.id.btn_ok).setOnClickListener(close);
    }

    public void setMsg(MsgBean bean) {
        titleTV.setText(bean.getNickname());
        // An empty or null nickname hides the title row rather than showing a blank line.
        titleTV.setVisibility(TextUtils.isEmpty(bean.getNickname()) ? GONE : VISIBLE);
        msgTV.setText(bean.getContent());
    }

    @Override
    protected Animator getEnterAnim() {
        // The animator is built without a target; getEnterAnimView returns the view that the fade
        // applies to.
        return ObjectAnimator.ofFloat(null, View.ALPHA, 0, 1).setDuration(300);
    }

    @Override
    protected Object getEnterAnimView() {
        return this;
    }

    @Override
    protected Animator getExitAnim() {
        // This mirrors the enter fade and is paired with getExitAnimView.
        return ObjectAnimator.ofFloat(null, View.ALPHA, 1, 0).setDuration(300);
    }

    @Override
    protected Object getExitAnimView() {
        return this;
    }
}
