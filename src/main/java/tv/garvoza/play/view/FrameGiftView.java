/*
 * Plays one gift's frame animation as this view's background and overlays a banner naming the
 * sender. startFrameGift loads the AnimationDrawable on a new thread and posts the outcome to
 * GiftHandler, which runs on the looper of the thread that created the view. Message 0 sets the
 * background, starts the frames, schedules the end after one full pass and adds the banner;
 * message -1 ends at once. animationEnd notifies the listener with this view and drops any pending
 * handler work. startAnimaTime is a public field that FrameGiftContainer sets before starting.
 */
package tv.garvoza.play.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Locale;

import tv.garvoza.base.util.FileUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.listener.UserInfoListener;
import tv.garvoza.play.util.CelebrityUtil;
import tv.garvoza.play.util.FrameGifAnimLoad;

public class FrameGiftView extends RelativeLayout {

    private Context mContext; // 上下文
    private AnimationDrawable giftAnim = null;// 当前帧动画
    private GiftHandler handler = new GiftHandler(this);
    private FrameGifAnimLoad loadRes;
    private int preAnimId;

    private OnAnimFinishListener listener;
    public long startAnimaTime;
    private UserInfoListener userInfoListener;

    public FrameGiftView(Context context) {
        super(context);
        init(context);
    }

    public FrameGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        loadRes = new FrameGifAnimLoad(context);
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public int getPreAnimId() {
        return preAnimId;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startFrameGift(final GiftBean item) {
        // Recorded before loading starts, so getPreAnimId() reports this gift even if loading
        // fails.
        preAnimId = item.getGiftid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread; giftAnim is written here and read later on the
                // handler's thread.
                try {
                    File dir = new File(new FileUtil().getCacheDir(mContext), "/gift/");
                    giftAnim = loadRes.loadAnimationDrawableBySD(item, dir);
                } catch (Throwable e) {
                    Log.i("TAG", "run: " + e.getMessage());
                }
                if (giftAnim != null) {
                    handler.sendMessage(handler.obtainMessage(0, item));
                } else {
                    handler.sendMessage(handler.obtainMessage(-1, item));
                }
            }
        }).start();
    }

    private void addHeadView(final GiftBean bean) {
        // Inflated without a parent, so its layout comes only from bannerParams, applied when it
        // is added at the end.
        View banner = LayoutInflater.from(mContext).inflate(R.layout.view_anim_frame, null);
        SimpleDraweeView headView = banner.findViewById(R.id.header_iv);
        TextView nameTV = banner.findViewById(R.id.name_tv);
        TextView msgTV = banner.findViewById(R.id.msg_tv);
        LevelView levelView = banner.findViewById(R.id.level_view);

        // A tap on the avatar copies the sender's fields from the gift bean into a new UserBean
        // and hands it to the listener, if one is set.
        headView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean user = new UserBean();
                user.setMemberid(bean.getMemberid());
                user.setNickname(bean.getNickname());
                user.setAvatar(bean.getAvatar());
                user.setYtypevt(bean.getYtypevt());
                user.setYtypename(bean.getYtypename());
                if (userInfoListener != null) {
                    userInfoListener.onGetUserInfo(user);
                }
            }
        });

        ImageView vipTagView = banner.findViewById(R.id.celebrity_vip);
        CelebrityUtil.setCelebrityHeadVip(vipTagView, bean.getYtypevt());

        if (!TextUtils.isEmpty(bean.getAvatar()))
            headView.setImageURI(Uri.parse(bean.getAvatar()));
        nameTV.setText(bean.getNickname());
        msgTV.setText(getSpannableMessage(String.format(Locale.CHINA, "送出 %s", bean.getName())));

        levelView.setLevel(bean.getLevel());

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Default offset of 140dp from the top; gift ids 20 to 23 each get their own offset below.
        bannerParams.topMargin = dip2px(140);

        if (bean.getGiftid() == 20) {
            bannerParams.topMargin = dip2px(170);
        } else if (bean.getGiftid() == 21) {
            bannerParams.topMargin = dip2px(180);
        } else if (bean.getGiftid() == 22) {
            bannerParams.topMargin = dip2px(110);
        } else if (bean.getGiftid() == 23) {
            bannerParams.topMargin = dip2px(210);
        }

        AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
        fadeIn.setDuration(1000);
        banner.startAnimation(fadeIn);

        addView(banner, bannerParams);
    }

    private int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 25dp at density
        // 1.5 is 37.5, plus 0.5 gives 38.0, so 38 pixels.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnAnimationFinishListener(OnAnimFinishListener listener) {
        this.listener = listener;
    }

    // 执行送礼
    private void exeFrameGift() {
        if (giftAnim != null) {
            // 要开始播放帧动画的背景是帧动画，因此在setBackgroundDrawable后加这一句才能开始
            giftAnim.start();
            // Sum of all frame durations; for example, 3 frames of 100ms give 300ms. The end is
            // therefore scheduled after exactly one pass, whether or not the drawable would loop.
            int time = 0; // 一次帧动画动画的总时长
            for (int i = 0; i < giftAnim.getNumberOfFrames(); i++) {
                time += giftAnim.getDuration(i);
            }

            // handler延时发送回调
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //动画结束的操作
                    animationEnd();
                }
            }, time);
        }
    }

    private void animationEnd() {
        if (listener != null) {
            listener.onAnimationEnd(this);
        }
        // Clears every callback and message still queued on this handler, so no queued work for
        // this view runs afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    static class GiftHandler extends Handler {
        //使用软引用，以便回收
        private final SoftReference<FrameGiftView> giftView;

        public GiftHandler(FrameGiftView gift) {
            giftView = new SoftReference<FrameGiftView>(gift);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // The view may already have been collected.
            if (giftView.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0: // 播放本地图片
                    FrameGiftView softGift = giftView.get();
                    if (softGift.giftAnim != null) {
                        // The background must be set before exeFrameGift, which starts the
                        // drawable.
                        softGift.setBackgroundDrawable(softGift.giftAnim);
                    }

                    softGift.exeFrameGift(); // 开始送礼
                    softGift.addHeadView((GiftBean) msg.obj);
                    break;
                case -1: // 加载动画失败
                    softGift = giftView.get();
                    // The failure path skips the banner and ends immediately, so the container can
                    // move on to its next bean.
                    softGift.animationEnd();
                    break;
            }
        }
    }

    /**
     * 获取高亮部分
     */
    private SpannableString getSpannableMessage(String msg) {
        SpannableString msp = new SpannableString(msg);
        // The highlight starts at index 3, just past the three-character prefix of the formatted
        // message, so for gift name "Rose" only "Rose" is coloured.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFb72e")), 3, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }
}
