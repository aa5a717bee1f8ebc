/*
 * Shows one gift row (sender avatar, name, level, gift cover and a count) that slides in, steps
 * its count up and slides out. When the enter animator ends, the handler schedules a first count
 * step after 100 ms and an exit after 2500 ms. num is the count requested and exNum the count
 * shown. Each step raises exNum by one while it is below num, schedules the next step 200 ms after
 * it starts, and moves the exit to 2500 ms after the step ends. When the exit animator finishes,
 * the finish listener receives this view so its container can remove it.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

import tv.garvoza.base.listener.AnimatorListener;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.listener.UserInfoListener;
import tv.garvoza.play.util.CelebrityUtil;

public class AnimBatterView extends LinearLayout {

    /**
     * Message codes for one count step and for the exit.
     */
    private final int ADD_ANIM = 0x11;
    private final int EXIT_ANIM = 0x12;

    private SimpleDraweeView headerIV;
    private SimpleDraweeView coverIV;
    private TextView nameTV;
    private TextView msgTV;
    private GiftBean bean;
    private LevelView levelView;
    private OnAnimFinishListener listener;
    /**
     * Both counters start at 1 for the gift that created the row. num only grows through
     * addBatter; exNum only grows in startAddNumAnimation.
     */
    private int num = 1;
    private int exNum = 1;
    private TextView numberTV;
    //用户点击头像监听
    private UserInfoListener userInfoListener;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_ANIM:
                    startAddNumAnimation();
                    break;
                case EXIT_ANIM:
                    startExitAnimation();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    private ImageView celebrity_vip;

    public AnimBatterView(Context context) {
        super(context);
        init(context);
    }

    public AnimBatterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimBatterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anim_batter, this);
        setClipChildren(false);
        headerIV = findViewById(R.id.header_iv);
        nameTV = findViewById(R.id.name_tv);
        msgTV = findViewById(R.id.msg_tv);
        coverIV = findViewById(R.id.cover_iv);
        levelView = findViewById(R.id.level_view);
        numberTV = findViewById(R.id.number_tv);
        celebrity_vip = findViewById(R.id.celebrity_vip);
        //这里给礼物领域的头像设置点击事件
        findViewById(R.id.tag2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean user = new UserBean();
                user.setMemberid(bean.getMemberid());
                user.setNickname(bean.getNickname());
                user.setAvatar(bean.getAvatar());
                user.setYtypevt(bean.getYtypevt());
                user.setYtypename(bean.getYtypename());
                if (null != userInfoListener) {
                    userInfoListener.onGetUserInfo(user);
                }
            }
        });
    }

    public GiftBean getGiftBean() {
        return bean;
    }

    public void setGiftBean(GiftBean bean) {
        this.bean = bean;
        CelebrityUtil.setCelebrityHeadVip(celebrity_vip, bean.getYtypevt());
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            headerIV.setImageURI(Uri.parse(bean.getAvatar()));
        }
        if (!TextUtils.isEmpty(bean.getCover())) {
            coverIV.setImageURI(Uri.parse(bean.getCover()));
        }
        // Names longer than five characters keep the first five plus "...", e.g. a seven-character
        // name shows five characters and the ellipsis.
        String nickname = bean.getNickname().length() > 5 ? bean.getNickname().substring(0, 5) + "..." : bean.getNickname();
        nameTV.setText(nickname);
        msgTV.setText(String.format("送出 %s", bean.getName()));
        // Type 3 shows a fixed count instead of stepping: 1000 for gift id 25, otherwise 100.
        if (bean.getAnimationtype() == 3) {
            numberTV.setText(String.format(Locale.CHINA, "x %d", bean.getGiftid() == 25 ? 1000 : 100));
        }
        levelView.setLevel(bean.getLevel());
    }

    /**
     * Raises the requested count by one and always returns true.
     */
    public boolean addBatter() {
        num++;
        // Only starts the step chain when no step is pending. A pending ADD_ANIM picks up the new
        // num itself.
        if (!handler.hasMessages(ADD_ANIM)) {
            startAddNumAnimation();
        }
        return true;
    }

    public void setOnAnimationFinishListener(OnAnimFinishListener listener) {
        this.listener = listener;
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /**
     * The exit and the first count step are scheduled only after the enter animator ends, so a row
     * never leaves during its entrance.
     */
    public void startEnterAnimation() {
        Animator enter = AnimatorInflater.loadAnimator(getContext(), R.animator.gift_batter_enter);
        enter.addListener(new AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // A count step that runs removes this exit message and schedules a new one, so
                // counting keeps the row on screen.
                handler.sendEmptyMessageDelayed(EXIT_ANIM, 2500);
                handler.sendEmptyMessageDelayed(ADD_ANIM, 100);
            }

        });
        enter.setInterpolator(new OvershootInterpolator());
        enter.setTarget(this);
        enter.start();
    }

    /**
     * Reached through the EXIT_ANIM message. If no listener is set, the view stays in its parent
     * after the animation.
     */
    public void startExitAnimation() {
        Animator exit = AnimatorInflater.loadAnimator(getContext(), R.animator.gift_batter_exit);
        exit.addListener(new AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(AnimBatterView.this);
                }
            }

        });
        exit.setTarget(this);
        exit.start();
    }

    /**
     * Once exNum has caught up with num, this does nothing and the step chain stops. Otherwise it
     * shows the next number, e.g. num 3 and exNum 1 give "x 2" now and "x 3" on the next step. It
     * also removes the pending exit while counting.
     */
    private void startAddNumAnimation() {
        if (exNum < num) {
            numberTV.clearAnimation();
            handler.removeMessages(EXIT_ANIM);
            numberTV.setText(String.format(Locale.CHINA, "x %d", ++exNum));
            Animation addNumAnim = AnimationUtils.loadAnimation(getContext(), R.anim.gift_batter_add_num);
            addNumAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The next step comes 200 ms after this one starts, whether or not more gifts
                    // have arrived. That step returns at once if the count has caught up.
                    handler.sendEmptyMessageDelayed(ADD_ANIM, 200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each step's end restarts the 2500 ms exit timer, so the row leaves 2.5 s
                    // after its last step ends.
                    handler.removeMessages(EXIT_ANIM);
                    handler.sendEmptyMessageDelayed(EXIT_ANIM, 2500);
                }
            });
            numberTV.startAnimation(addNumAnim);
        }
    }
}
