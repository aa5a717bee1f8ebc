/*
 * Binds the room header views once when inflated, then offers setters that each update one part:
 * the avatar and celebrity badge, the status text, the online count, the tag and the follow
 * button. Tapping follow sends a follow request for the id last given to setMemberId. On success
 * it posts a FollowEventBean on the default EventBus, and on failure it toasts the server message.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.util.FrescoUtil;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.net.ToFollowRequest;
import tv.garvoza.play.util.CelebrityUtil;

/**
 * 直播间左上角的主播信息：头像、名字或状态、在线人数、标签和关注按钮。
 */
public class InfoHeader extends LinearLayout {

    private SimpleDraweeView headerIV;
    private ImageView vipIV;
    private TextView statusTV;
    private TextView onlineTV;
    private TextView tagTV;
    private View followBtn;
    /**
     * Stays 0 until setMemberId is called, so a follow tap before that sends id 0.
     */
    private long memberId;

    public InfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_info_header, this);
        headerIV = findViewById(R.id.header_iv);
        vipIV = findViewById(R.id.celebrity_vip);
        statusTV = findViewById(R.id.status_tv);
        onlineTV = findViewById(R.id.online_tv);
        tagTV = findViewById(R.id.tag_tv);
        followBtn = findViewById(R.id.follow_btn);
        // The avatar hierarchy is set once here, before setAvatar can load an image into it.
        headerIV.setHierarchy(new FrescoUtil().createHeaderBuilder(getResources()));
        followBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toFollowed();
            }
        });
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setAvatar(String avatar, boolean isCelebrity) {
        // An empty or null URL leaves the last loaded image in place, while the badge visibility
        // still follows isCelebrity.
        if (!TextUtils.isEmpty(avatar)) {
            headerIV.setImageURI(Uri.parse(avatar));
        }
        vipIV.setVisibility(isCelebrity ? VISIBLE : GONE);
    }

    public void setCelebrityVip(int celebrityVip) {
        CelebrityUtil.setCelebrityHeadVipWhite(vipIV, celebrityVip);
    }

    public void setStatusInfo(String status) {
        statusTV.setText(status);
    }

    public void setMaxOnline(int onLineMax) {
        setOnline(onLineMax);
    }

    public void setOnline(int onLineNum) {
        // The count is printed without grouping, so 12345 shows as 12345 followed by the unit
        // character.
        onlineTV.setText(String.format(Locale.CHINA, "%d人", onLineNum));
    }

    /**
     * 显示当前在线人数
     */
    public void setOnline(int onLineMax, int onLineCount) {
        // onLineMax is ignored; only the current count reaches the label, through the same
        // one-argument formatter that setMaxOnline uses.
        setOnline(onLineCount);
    }

    public void setTagMsg(String tagMsg) {
        tagTV.setText(tagMsg);
        // A null or empty tag hides the label instead of leaving an empty box.
        tagTV.setVisibility(TextUtils.isEmpty(tagMsg) ? GONE : VISIBLE);
    }

    public void showFollowBtn(boolean show) {
        followBtn.setVisibility(show ? VISIBLE : GONE);
    }

    private void toFollowed() {
        new ToFollowRequest() {
            @Override
            public void onFinish(boolean success, String msg, Map<Long, Integer> data) {
                if (success) {
                    FollowEventBean event = new FollowEventBean();
                    event.setMember(memberId);
                    // Focus 1 marks the member as followed; this view itself does not hide
                    // followBtn after success.
                    event.setFocus(1);
                    EventBus.getDefault().post(event);
                } else {
                    UIToast.show(getContext(), msg);
                }
            }
        }.start(memberId);
    }
}
