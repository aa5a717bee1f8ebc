/*
 * Shows a bottom-entering card asking the viewer to follow one member, built on BaseDialogView's
 * initView and animation hooks. setInfo supplies the avatar, VIP badge and member id, and should
 * come before the follow button is tapped or the request goes out for id 0. The follow tap fires
 * ToFollowRequest, posts a FollowEventBean with focus 1 on the default EventBus and dismisses at
 * once, without waiting for the request's outcome.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.play.R;
import tv.garvoza.play.net.ToFollowRequest;
import tv.garvoza.play.util.CelebrityUtil;

/**
 * @ClassName StrengthenFollowDialog
 * @Description 加强关注对话框
 */

public class StrengthenFollowDialog extends BaseDialogView{

    private SimpleDraweeView headerIV;
    private ImageView vIV;
    /**
     * Target of the follow request and the posted event; stays 0 until setInfo runs.
     */
    private long memberID;

    public StrengthenFollowDialog(Context context) {
        super(context);
    }

    public StrengthenFollowDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrengthenFollowDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_strengthen_follow, this);
        headerIV = findViewById(R.id.header_iv);
        vIV = findViewById(R.id.celebrity_vip);
        // The root covers the whole dialog, so a tap outside the card dismisses it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // An empty listener makes the card clickable, so taps inside it are consumed and do not
        // reach the dismissing root.
        findViewById(R.id.tag2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.btn_follow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toFollowed();
                // Focus 1 is posted so subscribers such as the viewer list can mark this member as
                // followed before the server replies.
                FollowEventBean followBean = new FollowEventBean();
                followBean.setMember(memberID);
                followBean.setFocus(1);
                EventBus.getDefault().post(followBean);
                dismiss();
            }
        });
    }

    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        // The card alone slides in and out; the root only supplies the dismiss area.
        return findViewById(R.id.tag2);
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return findViewById(R.id.tag2);
    }

    public void setInfo(String avatar, int celebrityVip, long memberID) {
        this.memberID = memberID;
        // An empty or null avatar leaves the placeholder image; the badge is set either way.
        if (!TextUtils.isEmpty(avatar)) {
            headerIV.setImageURI(Uri.parse(avatar));
        }
        CelebrityUtil.setCelebrityHeadVipWhite(vIV, celebrityVip);
    }

    private void toFollowed() {
        // The result is not read, so a failed follow still leaves the event already posted.
        new ToFollowRequest() {
            @Override
            public void onFinish(boolean success, String msg, Map<Long, Integer> data) {
            }
        }.start(memberID);
    }
}
