/*
 * Shows one gift as a popup. setInfo fills the cover, avatar and caption and makes an avatar tap
 * report the sender to UserInfoListener. startEnterAnimation then plays the whole sequence and
 * passes this view to OnAnimFinishListener at the end. Listeners can be set before or after
 * setInfo, because both are read only when they fire. The view never removes itself from its
 * parent.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.listener.UserInfoListener;

/**
 * 居中弹出的礼物：礼物封面和赠送者，放大淡入，停留2秒后淡出，结束时通知容器。
 */
public class AnimPopView extends LinearLayout {

    private SimpleDraweeView coverIV;
    private SimpleDraweeView headerIV;
    private TextView msgTV;
    /**
     * Receives this view when the full sequence ends; when it is null, nobody is told.
     */
    private OnAnimFinishListener listener;
    private UserInfoListener userInfoListener;

    /**
     * This is the only constructor and it takes just a Context, so the view cannot be inflated
     * from an XML tag.
     */
    public AnimPopView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's children go straight under this LinearLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_anim_pop, this);
        coverIV = findViewById(R.id.cover_iv);
        headerIV = findViewById(R.id.header_iv);
        msgTV = findViewById(R.id.msg_tv);
    }

    public void setInfo(final GiftBean info) {
        // An empty cover or avatar leaves the image view as it was, so a reused view keeps its
        // earlier picture.
        if (!TextUtils.isEmpty(info.getCover())) {
            coverIV.setImageURI(Uri.parse(info.getCover()));
        }
        if (!TextUtils.isEmpty(info.getAvatar())) {
            headerIV.setImageURI(Uri.parse(info.getAvatar()));
        }
        // The caption puts the sender's nickname before the gift name; null values print as
        // "null".
        msgTV.setText(String.format("%s 送出 %s", info.getNickname(), info.getName()));
        // The listener field is read at tap time, so setUserInfoListener can be called after this.
        headerIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh UserBean from the gift's sender fields; fields not copied keep
                // their defaults.
                UserBean user = new UserBean();
                user.setMemberid(info.getMemberid());
                user.setNickname(info.getNickname());
                user.setAvatar(info.getAvatar());
                user.setYtypevt(info.getYtypevt());
                user.setYtypename(info.getYtypename());
                if (null != userInfoListener) {
                    userInfoListener.onGetUserInfo(user);
                }
            }
        });
    }

    public void setOnAnimationFinishListener(OnAnimFinishListener listener) {
        this.listener = listener;
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /**
     * Enter runs alpha 0 to 1 and scale 0.5 to 1 together for 500 ms. Exit starts after a 2000 ms
     * delay and fades alpha 1 to 0 over 500 ms, so the sequence lasts about 3000 ms.
     */
    public void startEnterAnimation() {
        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(ObjectAnimator.ofFloat(this, ALPHA, 0, 1),
                ObjectAnimator.ofFloat(this, SCALE_X, 0.5f, 1),
                ObjectAnimator.ofFloat(this, SCALE_Y, 0.5f, 1));
        enter.setDuration(500);
        ObjectAnimator exit = ObjectAnimator.ofFloat(this, ALPHA, 1, 0);
        exit.setDuration(500);
        exit.setStartDelay(2000);
        AnimatorSet set = new AnimatorSet();
        // playSequentially makes the exit's 2000 ms delay count from the end of enter, which keeps
        // the popup fully visible for that time.
        set.playSequentially(enter, exit);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after a cancel, so a cancelled popup is still
                // reported.
                if (listener != null) {
                    listener.onAnimationEnd(AnimPopView.this);
                }
            }
        });
        // Each call builds new animators, so calling it twice runs two overlapping sequences and
        // reports the end twice.
        set.start();
    }
}
