/*
 * Plays one gift as four covers that fly outward and upward from their laid-out positions and then
 * fade, while the sender's avatar and a message are shown. startEnterAnimation gives each cover
 * its own offset. start runs a 3-second decelerating move, and its end calls end, a 500 ms fade to
 * transparent. When coverIV4's fade ends, the container given to setOnAnimationFinishListener is
 * told, so it can remove this view and show the next gift. setInfo fills the texts and sets the
 * avatar tap handler.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.listener.UserInfoListener;
import tv.garvoza.play.util.CelebrityUtil;

public class AnimLoveView extends FrameLayout {

    /**
     * The four covers, moved from far left to far right. Only coverIV4's fade reports the end.
     */
    private ImageView coverIV1;
    private ImageView coverIV2;
    private ImageView coverIV3;
    private ImageView coverIV4;
    private SimpleDraweeView headerIV;
    private TextView msgTV;
    private GiftBean info;
    /**
     * Typed as AnimPopContainer rather than a listener interface, so only that container can
     * receive the end.
     */
    private AnimPopContainer onAnimationFinishListener;
    private UserInfoListener userInfoListener;
    private ImageView celebrity_vip;

    public AnimLoveView(Context context) {
        super(context);
        init(context);
    }

    public AnimLoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimLoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anim_love, this);
        setClipChildren(false);
        setClipToPadding(false);
        coverIV1 = findViewById(R.id.cover_iv1);
        coverIV2 = findViewById(R.id.cover_iv2);
        coverIV3 = findViewById(R.id.cover_iv3);
        coverIV4 = findViewById(R.id.cover_iv4);
        headerIV = findViewById(R.id.header_iv);
        msgTV = findViewById(R.id.msg_tv);
        celebrity_vip = findViewById(R.id.celebrity_vip);
    }

    public void setInfo(final GiftBean info) {
        this.info = info;
        CelebrityUtil.setCelebrityHeadVip(celebrity_vip, info.getYtypevt());
        if (!TextUtils.isEmpty(info.getAvatar())) {
            headerIV.setImageURI(Uri.parse(info.getAvatar()));
        }
        // Names longer than nine characters keep only the first seven plus "...", so a
        // ten-character name shows seven characters. Names of nine or fewer are shown whole. A
        // line break puts the gift line under the name.
        if(info.getNickname().length() > 9){
            msgTV.setText(String.format("%s...\n送了一个 %s", info.getNickname().substring(0, 7), info.getName()));
        }else{
            msgTV.setText(String.format("%s\n送了一个 %s", info.getNickname(), info.getName()));
        }
        // The handler reads the final info parameter, so each setInfo call replaces it with one
        // bound to the new gift.
        headerIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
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

    public void setOnAnimationFinishListener(AnimPopContainer onAnimationFinishListener) {
        this.onAnimationFinishListener = onAnimationFinishListener;
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public void startEnterAnimation() {
        // Covers spread at -1.5, -0.5, +0.5 and +1.5 sixths of screen width and all rise 100 dp.
        // E.g. on a 1080 px wide screen a sixth is 180, giving x offsets of -270, -90, 90 and 270.
        int sixthWidth = DeviceUtil.getScreenSize(getContext()).widthPixels / 6;
        start(coverIV1, -(sixthWidth / 2 + sixthWidth), -UIUtils.dip2px(getContext(), 100));
        start(coverIV2, -(sixthWidth / 2), -UIUtils.dip2px(getContext(), 100));
        start(coverIV3, sixthWidth / 2, -UIUtils.dip2px(getContext(), 100));
        start(coverIV4, sixthWidth / 2 + sixthWidth, -UIUtils.dip2px(getContext(), 100));
    }

    private void start(View view, int x, int y) {
        // x and y are offsets from where the cover is laid out, hence the translations.
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, x);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, y);
        // Two play calls with no ordering run both animators together. The set's interpolator and
        // duration apply to both.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(xAnim);
        animatorSet.play(yAnim);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(3000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When a cover's flight ends, that cover starts its fade.
                end(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void end(View view) {
        // With one value, the fade runs from the view's current alpha to 0 over 500 ms. The view
        // stays in the layout until the container removes it.
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, ALPHA, 0);
        fade.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The finish listener must be set before the fades end. The four fades end
                // together, so only the last cover's reports the end.
                if (view == coverIV4)
                    onAnimationFinishListener.onAnimationEnd(AnimLoveView.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fade.setDuration(500);
        fade.start();
    }
}
