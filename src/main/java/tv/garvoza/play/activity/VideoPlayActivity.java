/*
 * Plays one room, either a live stream or a replay chosen by the status of the LiveBean passed in
 * the launching intent, with a chat overlay, a header info view, a gift panel and popup dialogs
 * stacked above the player. initData reads the bean, initView builds the play and chat fragments,
 * and setListener wires them. Several chat callbacks are passed through Handlers onto the main
 * looper, where room status codes switch between the waiting page, the end page and the live
 * counters. Replays also run a PlaybackRobot that feeds members, messages and likes into the chat,
 * and they fetch fresh room info for the anchor so the user can switch to it. The lock checkbox,
 * set by taps or by swipes on the player, hides or shows the overlays, and an inner keyboard
 * tracker moves the chat input. EventBus events keep the follow button and coin balance in step,
 * and onDestroy cancels pending messages, unregisters and stops the robot.
 */
package tv.garvoza.play.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valvivio.custom.JumpAction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.listener.OnVisibilityChangedListener;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.SystemUiHider;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.base.view.floating.FloatingHeartView;
import tv.garvoza.gift.dialog.SendGiftsView;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.EventBusWalletBean;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.fragment.ChatFragment;
import tv.garvoza.play.fragment.PlayEndFragment;
import tv.garvoza.play.fragment.PlayFragment;
import tv.garvoza.play.fragment.PlayLiveFragment;
import tv.garvoza.play.fragment.PlayVideoFragment;
import tv.garvoza.play.fragment.WaitAnchorFragment;
import tv.garvoza.play.listener.ChatEventListener;
import tv.garvoza.play.listener.PlayEventListener;
import tv.garvoza.play.listener.ScreenSwitchListener;
import tv.garvoza.play.listener.UserInfoListener;
import tv.garvoza.play.net.GetLiveInfo;
import tv.garvoza.play.util.Config;
import tv.garvoza.play.util.FloatGiftUtil;
import tv.garvoza.play.util.LikeUtil;
import tv.garvoza.play.util.PlaybackRobot;
import tv.garvoza.play.view.AnchorOnLiveDialog;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.UserInfoView;

/**
 * 视频播放页面activity
 */
public class VideoPlayActivity extends BaseActivity implements PlayEventListener,
        SendGiftsView.SendGiftListener {
    // 设置在线人数
    private static final int HANDLER_ROOM_USER_NUM = 17;
    // 拉取直播间信息
    private static final int HANDLER_ROOM_INFO = 18;
    // 提示关注
    private static final int HANDLER_FOLLOW = 19;
    // 校验是否开播
    private static final int HANDLER_CHECK_LIVE = 20;
    /**
     * Room being played, read from the intent's "bean" extra. A status above 10 selects the replay
     * path everywhere: fragment choice, robot, live-info check and local gift echo.
     */
    protected LiveBean bean;
    private PlayInfoView infoView;
    private FrameLayout playerLayout;
    protected DialogContainerLayout dialogLayout;
    private WaitAnchorFragment waitFragment;
    private ChatFragment chatFragment;
    private PlayFragment playFragment;
    private List<GiftBean> lists = new ArrayList<GiftBean>();
    private FloatingHeartView floatingHeartView;
    private CheckBox lockBtn;
    /**
     * Created only for replays in getReplayEvent; onDestroy checks for null before stopping it.
     */
    private PlaybackRobot robot;
    /**
     * Created only for replays, where the video fragment's like button records likes through it.
     */
    private LikeUtil likeUtil;
    /**
     * Held in seconds as received with room status 10. Zero means that status has not arrived yet,
     * and receiveInfo then reports a zero duration.
     */
    private long startTime; // 开播时间，回放用当前时间减去开播时间=回播或录播的duration

    /**
     * Created on the UI thread with the activity, so it runs on the main looper and chat threads
     * can post likes here. It draws one heart per message, whatever value is carried in what.
     */
    private Handler handlerPraise = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            floatingHeartView.addFavorForLive();
            return true;
        }
    });
    /**
     * 响应聊天事件消息
     */
    private Handler handlerChat = new Handler(new Handler.Callback() {
        // ROOM_USER_NUM carries the two counts in arg1 and arg2; ROOM_INFO carries a
        // LiveRoomInfoBean in obj. Other codes are ignored but still reported as handled.
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_ROOM_USER_NUM:
                    // 显示人数，刷新在线人数
                    infoView.setOnline(msg.arg1, msg.arg2);
                    break;
                case HANDLER_ROOM_INFO:
                    // 处理直播间状态信息
                    LiveRoomInfoBean infoBean = (LiveRoomInfoBean) msg.obj;
                    receiveInfo(infoBean);
                    break;
            }
            return true;
        }
    });
    /**
     * FOLLOW is posted 30 s after initView, and CHECK_LIVE is posted once, at once, for replays
     * only. onDestroy removes both so neither fires on a destroyed activity.
     */
    private Handler activityHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_FOLLOW:
                    // 提示关注
                    strengthenFollow();
                    break;
                case HANDLER_CHECK_LIVE:
                    // 是否开播
                    getNewLiveInfo();
                    break;
            }
            return true;
        }
    });

    /**
     * 监听飘礼物 或者 更新底部钻石数
     */
    private Handler giftHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // A what of 0 means obj is a Bitmap to float. Any other what means obj is a boxed Long
            // diamond total, as sent by sendFloatGift with what 1.
            if (msg.what == 0) {
                Bitmap loadedImage = (Bitmap) msg.obj;
                floatingHeartView.addFavorForGift(loadedImage);
            } else {
                long diamond = (Long) msg.obj;
                infoView.setDiamond(diamond);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard tracker looks up chat_layout and its layout params when it is built, so the
        // content view must already be in place here. The EventBus registration pairs with the
        // unregister in onDestroy.
        new AndroidBug5497Workaround(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_video_play;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        // Stops whatever the shared player is playing before this room's player is set up.
        SharedLivePlayer.getSharedInstance(getApplicationContext()).stopPlay();
        bean = (LiveBean) getIntent().getParcelableExtra("bean");
        infoView = findViewById(R.id.info_layout);
        // A missing bean returns false before any cover is set.
        if (bean == null) {
            return false;
        }
        // With re_request the cover is still shown, but false is returned, the same result as for
        // a missing bean.
        if (getIntent().getBooleanExtra("re_request", false)) {
            infoView.setCover(bean.getCovers().getB());
            return false;
        }
        infoView.setCover(bean.getCovers().getB());
        return true;
    }

    @Override
    protected void findView() {
        floatingHeartView = findViewById(R.id.floating_heart_view);
        lockBtn = findViewById(R.id.btn_play_lock);
        dialogLayout = findViewById(R.id.dialog_frame);
        playerLayout = findViewById(R.id.player_layout);
    }

    @Override
    protected void initView() {
        chatFragment = ChatFragment.getInstance(bean);
        // Needs bean and infoView from initData. A status above 10 picks the replay fragment,
        // otherwise the live one; getLiveFragment also zeroes the diamond count in the header.
        playFragment = bean.getStatus() > 10 ? getVideoFragment() : getLiveFragment();
        playFragment.setEventListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 添加播放和聊天fragment
        transaction.replace(R.id.player_layout, playFragment);
        transaction.replace(R.id.chat_layout, chatFragment);
        transaction.commit();
        infoView.setInfo(bean.getMemberid(), bean.getNickname(), bean.getAvatar(), false,
                bean.getYtypevt());
        // 设置关注状态
        setInfoViewFollower();
        // Replays start the robot that replays chat, ask at once for fresh room info on the
        // anchor, show the stored view count as the maximum and load the contribution list.
        if (bean.getStatus() > 10) {
            getReplayEvent(bean);
            activityHandler.sendEmptyMessage(HANDLER_CHECK_LIVE);
            infoView.setMaxOnline(bean.getViews());
            infoView.setGoin(bean.getMemberid());

            // Assigned after getVideoFragment has installed its like listener. That listener reads
            // likeUtil only on a tap, which happens after initView has returned.
            likeUtil = new LikeUtil();
        } else {
            // Live rooms get a fixed tag text instead of the replay counters.
            infoView.setTagMsg("直播中");
        }

        // 30000 ms, so the follow prompt appears 30 s after entering.
        activityHandler.sendEmptyMessageDelayed(HANDLER_FOLLOW, 30000);

        DisplayMetrics display = DeviceUtil.getScreenSize(getApplicationContext());
        // The player fills the screen width and height. Below KitKat the status bar height is
        // subtracted, e.g. a 1280 px screen with a 50 px bar gives 1230.
        int height = DeviceUtil.getScreenHeight(getApplicationContext());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            height -= DeviceUtil.getStatusBarHeight(context);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(display.widthPixels, height);
        playerLayout.setLayoutParams(layoutParams);

    }

    @Override
    protected void setListener() {
        // 用于聊天中点击头像接口的调用
        chatFragment.setUserInfoListener(new UserInfoListener() {
            @Override
            public void onGetUserInfo(UserBean userbean) {
                showUserInfo(userbean);
            }
        });
        // 视频滑动监听，解决播放滑动问题
        playFragment.setScreenSwitchListener(new ScreenSwitchListener() {

            // Last horizontal distance reported during the current swipe; it is reset to 0 when
            // each swipe starts.
            int distance = 0;

            @Override
            public void onStart() {
                distance = 0;
            }

            @Override
            public void onChanged(int distanceX) {
                distance = distanceX;
            }

            @Override
            public void onEnd() {
                // A distance below -20 unlocks and one above 200 locks, e.g. -30 with the lock
                // checked unchecks it, 250 unchecked checks it, and 100 does nothing. Changing the
                // checkbox fires its listener, which clears or restores the overlays.
                if (distance < -20 && lockBtn.isChecked()) {
                    lockBtn.setChecked(false);
                } else if (distance > 200 && !lockBtn.isChecked()) {
                    lockBtn.setChecked(true);
                }
            }
        });
        chatFragment.setEventListener(new ChatEventListener() {
            @Override
            public void onReceiveInfo(LiveRoomInfoBean infoBean) {
                // Room info is posted to handlerChat so receiveInfo runs on the main looper.
                Message msg = handlerChat.obtainMessage(HANDLER_ROOM_INFO);
                msg.obj = infoBean;
                handlerChat.sendMessage(msg);
            }

            @Override
            public void onReceiveInfo(int onLiens, int online) {
                // Both counts travel in arg1 and arg2 and end up in infoView.setOnline.
                Message msg = handlerChat.obtainMessage(HANDLER_ROOM_USER_NUM);
                msg.arg1 = onLiens;
                msg.arg2 = online;
                handlerChat.sendMessage(msg);
            }

            @Override
            public void onReceiveUserOut(UserBean bean) {
                infoView.onUserOutRoom(bean);
            }

            @Override
            public void onReceiveUserIn(UserBean bean, boolean isalone) {
                infoView.onUserInRoom(bean, isalone);
            }

            @Override
            public void onReceivePing() {}

            @Override
            public void onReceiveMsg(MsgBean bean) {
                // Posted to the UI thread before dialogLayout is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLayout.showMessageDialog(bean);
                    }
                });
            }

            // 发送礼物
            @Override
            public void onReceiveGift(GiftBean bean) {
                sendFloatGift(bean);
            }

            @Override
            public void onReceivePraise(int num) {
                // The like count is sent as the message code; handlerPraise draws one heart for
                // each message.
                handlerPraise.sendEmptyMessage(num);
            }
        });
        infoView.setUserInfoClick(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Builds a UserBean from the room's anchor, so tapping the header opens the same
                // popup as tapping a chat avatar.
                UserBean userBean = new UserBean();
                userBean.setMemberid(bean.getMemberid());
                userBean.setAvatar(bean.getAvatar());
                userBean.setDesc(bean.getDesc());
                userBean.setNickname(bean.getNickname());
                userBean.setIsfocus(bean.getIsfocus());
                userBean.setYtypevt(bean.getYtypevt());
                userBean.setYtypename(bean.getYtypename());
                showUserInfo(userBean);
            }
        });
        infoView.setUserInfoListener(new UserInfoListener() {
            @Override
            public void onGetUserInfo(UserBean bean) {
                showUserInfo(bean);
            }
        });
        lockBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means locked: the overlays fade out and chat is told it is hidden.
                // Unchecking reverses both.
                clearScreen(isChecked);
                // 将解锁状态传递给chatFragment
                chatFragment.setIsHide(isChecked);
            }
        });
    }

    private void clearScreen(boolean isClear) {
        // Fades the header and the hearts over 200 ms.
        AnimUtil.hideView(infoView, isClear, 200);
        AnimUtil.hideView(floatingHeartView, isClear, 200);

        // chatFragment is null after endPlay, and its view may not exist yet, hence these checks.
        if (chatFragment != null && chatFragment.getView() != null) {
            AnimUtil.hideView(chatFragment.getView(), isClear, 200);
        }
        if (playFragment != null) {
            // The play fragment hides only its own feature bar.
            playFragment.hideFeaturesLayout(isClear);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.btn_chat:
                chatFragment.showKeyboard();
                break;
            case R.id.btn_gift:
                showGift();
                break;
            case R.id.guardian_list:
                guardianList();
                break;
            default:
                break;
        }
    }

    public void onShareClick(View view) {
        new JumpAction().share(context, bean);
    }

    /**
     * 进入全屏贡献列表
     */
    public void guardianList() {
        new JumpAction().gotoContributionFragment(context, bean.getMemberid());
    }

    @Override
    protected void onResume() {
        // System UI is hidden again each time the page comes back to the front.
        SystemUiHider.getInstance(getWindow()).hide();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Clearing the support library's saved fragment state means no fragments are restored
            // when the activity is recreated; initView puts in fresh ones.
            outState.putParcelable("android:support:fragments", null);
        }
    }

    @Override
    public void onEvent(int eventType) {
        // Player events are dropped once the activity is finishing or destroyed. isDestroyed
        // exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing alone.
        if (!this.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            // Code 21 ends the room on the UI thread using the bean's stored views and duration.
            // Every other code goes to infoView when it exists.
            if (eventType == 21) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endPlay(bean.getViews(), bean.getDuration());
                    }
                });

            } else if (infoView != null) {
                infoView.onEvent(eventType);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean event) {
        // Only follow changes for this room's anchor update the stored focus flag and the button.
        if (bean != null && event != null && event.getMember() == bean.getMemberid()) {
            bean.setIsfocus(event.getFocus());
            setInfoViewFollower();
        }
    }

    /**
     * 在送礼物或充值后改变帐户余额，并且在布局中显示
     * 
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusWalletBean event) {
        // Only events with id 515 update the balance here. A null or empty coin string, or a panel
        // that has not been built yet, is skipped.
        if (event.getId() == 515) {
            String coin = event.getCion();
            if (coin != null && !"".equals(coin) && sendGiftsView != null) {
                sendGiftsView.setGoldCoin(coin);
            }
        }
    }

    /**
     * Built lazily by showGift and kept inside dialogLayout. When dismissed it is hidden with GONE
     * rather than removed.
     */
    private SendGiftsView sendGiftsView;

    /**
     * 显示礼物面板
     */
    private void showGift() {
        // A new panel is built when none exists or the current one reports it cannot show, and it
        // replaces the old one in dialogLayout. Otherwise the existing panel resets its balance
        // and is shown again.
        if (sendGiftsView == null || !sendGiftsView.isCanShow()) {
            if (sendGiftsView != null) {
                dialogLayout.removeView(sendGiftsView);
            }
            sendGiftsView = new SendGiftsView(context, bean, this);
            sendGiftsView.setOnSendGiftListener(new SendGiftsView.OnSendGiftListener() {

                @Override
                public void onSuccess(int score) {
                    // Each successful gift's score adds to the gold sent during this visit.
                    hasSendGold += score;
                    checkHasSendGold();
                }

                @Override
                public void onFailure(int errorcode) {
                }
            });
            // The overlays are hidden only if the new panel can actually show.
            if (sendGiftsView.isCanShow()) {
                hideViewsForGift(true);
            }
            sendGiftsView.setVisibilityChangedListener(new OnVisibilityChangedListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    // Hiding the panel with GONE restores the overlays; onBackPressed does the
                    // same by hand.
                    if (visibility == View.GONE) {
                        hideViewsForGift(false);
                    }
                }
            });
            dialogLayout.addView(sendGiftsView);
            return;
        }
        sendGiftsView.setInitGoldCoin();
        sendGiftsView.setVisibility(View.VISIBLE);
        hideViewsForGift(true);
    }

    // 本场已送出的金币数
    private int hasSendGold;

    private void checkHasSendGold() {
        // Once the total passes 10000, the viewer's own audience entry gets the largest possible
        // score and is re-added. For example, gifts of 6000 and 5000 give 11000 and trigger it,
        // and every later gift triggers it again.
        if (hasSendGold > 10000) {
            UserBean userBean = infoView.getUserByID(MemberBean.getInstance().getMemberid());
            if (userBean != null) {
                userBean.setScore(Double.MAX_VALUE);
                infoView.onUserInRoom(userBean, false);
            }
        }
    }

    /**
     * The lock button becomes INVISIBLE rather than GONE, so it keeps its space.
     */
    private void hideViewsForGift(boolean isHidden) {
        if (chatFragment != null) {
            chatFragment.hideSendGift(isHidden);
        }
        if (playFragment != null) {
            playFragment.hideFeaturesLayout(isHidden);
        }
        infoView.hideInfo(isHidden);
        lockBtn.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onSendGift(GiftBean giftbean) {
        // Only replays echo the viewer's own gift into chat here, stamped with the viewer's
        // profile; live rooms skip it.
        if (bean.getStatus() > 10) {
            giftbean.setMemberid(MemberBean.getInstance().getMemberid());
            String name = MemberBean.getInstance().getNickname();
            // Names longer than 8 characters are cut to 5 plus "...", e.g. "abcdefghij" becomes
            // "abcde..."; names of 8 or fewer characters pass through unchanged.
            if (name.length() > 8) {
                name = name.substring(0, 5) + "...";
            }
            giftbean.setNickname(name);
            giftbean.setAvatar(MemberBean.getInstance().getAvatar());
            giftbean.setLevel(MemberBean.getInstance().getLevel());
            giftbean.setYtypename(MemberBean.getInstance().getYtypename());
            giftbean.setYtypevt(MemberBean.getInstance().getYtypevt());

            if (giftbean.getAnimationtype() == 2) {
                giftbean.setChildtype(1);
            }
            chatFragment.onReceiveGift(giftbean);
            infoView.setGoin(bean.getMemberid()); // 刷新贡献榜
        }
    }

    /**
     * 获取视频播放fragment
     * 
     * @return
     */
    public PlayFragment getVideoFragment() {
        // On a replay, a like is recorded through likeUtil against the room's scid and also floats
        // a local heart.
        PlayVideoFragment videoFragment = PlayVideoFragment.getInstance(bean);
        videoFragment.setPraiseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeUtil.add(context, bean.getScid(), 0);
                floatingHeartView.addFavorForLive();
            }
        });
        return videoFragment;
    }

    /**
     * 获取直播播放fragment
     * 
     * @return
     */
    public PlayFragment getLiveFragment() {
        // On a live room, a like is sent through chatFragment and also floats a local heart.
        PlayLiveFragment liveFragment = PlayLiveFragment.getInstance(bean);
        infoView.setDiamond(0);
        liveFragment.setPraiseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFragment.sendPraise();
                floatingHeartView.addFavorForLive();
            }
        });
        return liveFragment;
    }

    /**
     * 显示观众信息页
     * 
     * @param userBean
     */
    protected void showUserInfo(UserBean userBean) {
        // This local UserInfoView shadows the infoView field, so the close handler removes this
        // popup and not the header.
        final UserInfoView infoView = new UserInfoView(context);
        infoView.setGoHomeMode();
        infoView.setUserBean(userBean, bean);
        // The report option depends on whether the viewed user is the room's anchor.
        infoView.setReportShow(bean.getMemberid() == userBean.getMemberid());
        // Starts transparent and fades in over 400 ms once added.
        infoView.setAlpha(0);
        infoView.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onClose() {
                dialogLayout.removeView(infoView);
            }
        });
        dialogLayout.addView(infoView);
        AnimUtil.hideView(infoView, false, 400);
    }

    /**
     * 接受直播状态信息
     * 
     * @param bean
     */
    private void receiveInfo(LiveRoomInfoBean bean) {
        // Statuses 1 and 2 end the room, 3 shows the waiting page, 4 removes it, and 10 sets the
        // start time and counters; others are ignored.
        switch (bean.getStatus()) {
            case 1:
            case 2:
                long duration = 0;
                if (startTime != 0) {
                    // startTime is in seconds, so it is scaled to milliseconds. For example, a
                    // start of 1000 s with a clock of 1,600,000 ms gives 600,000 ms, which is 10
                    // minutes.
                    duration = System.currentTimeMillis() - startTime * 1000;
                }
                endPlay(bean.getMax_online(), duration);
                break;
            case 3:
                anchorGoAway();
                break;
            case 4:
                anchorGoBack();
                break;
            // 设置第一次进直播间
            case 10:
                startTime = bean.getStarttime();
                infoView.setStartTime(startTime);
                infoView.setDiamond(bean.getGoldcoins()); // 设置粉钻贡献榜的数量
                infoView.setOnline(bean.getOnlines(), bean.getOnline()); // 设置在线人数
                break;
        }
    }

    /**
     * 主播离开时显示等待页面
     */
    private void anchorGoAway() {
        // Room info repeats the status on every arrival and departure: one waiting page only.
        if (waitFragment != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
        // The assignment inside add keeps the reference, so anchorGoBack can remove the same
        // fragment.
        transaction.add(R.id.end_live_frame, waitFragment = new WaitAnchorFragment());
        // Room info can arrive after onSaveInstanceState, when a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 主播回来恢复视频播放
     */
    private void anchorGoBack() {
        if (waitFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            transaction.remove(waitFragment);
            transaction.commitAllowingStateLoss();
            // Cleared so that a later departure adds a new waiting page.
            waitFragment = null;
        }
    }

    private void endPlay(int max_online, long duration) {
        // The room can end twice (room info status 1/2, then the player's event 21): only the
        // first shows the end page.
        if (chatFragment == null) {
            return;
        }
        // Chat is released and detached before removal, so no more room events reach this
        // activity.
        chatFragment.release();
        chatFragment.setEventListener(null);
        // Closes every open popup, the gift panel included.
        dialogLayout.removeAllViews();
        findViewById(R.id.btn_play_lock).setVisibility(View.GONE);
        // The end page gets the scid, the anchor's name, the peak viewer count and the duration
        // passed in.
        PlayEndFragment playEndFragment =
                PlayEndFragment.getInstanceForLive(bean.getScid(), bean.getNickname(),
                        max_online, duration, bean);
        playEndFragment.setCover(bean.getCovers().getB());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
        transaction.remove(chatFragment);
        transaction.remove(playFragment);
        transaction.add(R.id.end_live_frame, playEndFragment);
        transaction.commitAllowingStateLoss();
        // Nulling chatFragment makes a second call return early. It also turns off the chat
        // branches in the robot and the keyboard tracker.
        chatFragment = null;
    }

    /**
     * 设置关注状态
     */
    private void setInfoViewFollower() {
        // Flag values other than 0 to 3 leave the button as it is.
        switch (bean.getIsfocus()) {
            case 0:
            case 3:
                infoView.showFollowBtn(true);
                break;
            case 1:
            case 2:
                infoView.showFollowBtn(false);
                break;
        }
    }

    /**
     * 发送滑动礼物
     * 
     * @param bean
     */
    private void sendFloatGift(GiftBean bean) {
        // A what of 1 routes this to the diamond update in giftHandler.
        Message msg = Message.obtain();
        msg.obj = bean.getGoldcoins();
        msg.what = 1;
        // 更新底部的钻石数
        giftHandler.sendMessage(msg);
        // Animation type 3 floats 100 gift images 30 ms apart, about 3 s in all. A worker thread
        // posts each frame to the UI thread, and frames with no bitmap are skipped.
        if (bean.getAnimationtype() == 3) {
            final FloatGiftUtil floatGiftUtil = new FloatGiftUtil(context, bean);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 100; i++) {
                        // 控制礼物飘出的间隔
                        try {
                            Thread.sleep(30l);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (floatingHeartView != null) {
                                    Bitmap bitmap = floatGiftUtil.getPicture();
                                    if (bitmap != null) {
                                        floatingHeartView.addFavorForGift(bitmap);
                                    }
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Robot callbacks feed the replay's chat. Members and messages reach chatFragment only while
     * it exists, totals update the bean and the header, and likes float hearts.
     */
    private void getReplayEvent(LiveBean bean) {
        robot = new PlaybackRobot();
        robot.setListener(new PlaybackRobot.PlaybackRobotListener() {
            @Override
            public void addMember(UserBean bean) {
                if (chatFragment != null) {
                    chatFragment.onUserInRoom(bean);
                }
            }

            @Override
            public void totalNum(int num) {
                // The method parameter named bean shadows the field, hence the qualified name.
                // Storing the total here means a later code 21 ends the room with it.
                VideoPlayActivity.this.bean.setViews(num);
                infoView.setMaxOnline(num);
            }

            @Override
            public void sendMsg(MsgBean bean) {
                try {
                    if (chatFragment != null) {
                        chatFragment.onReceiveText(bean);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void addPraise(int praise) {
                floatingHeartView.addFavorForLive();
            }
        });
        robot.start(bean);
    }

    @Override
    public void onBackPressed() {
        // Back first hides the gift panel, then lets dialogLayout close its top popup; the
        // activity goes back only when that returns false.
        if (sendGiftsView != null && sendGiftsView.getVisibility() == View.VISIBLE) {
            hideViewsForGift(false);
            sendGiftsView.setVisibility(View.GONE);
        } else if (!dialogLayout.back()) {
            super.onBackPressed();
        }
    }

    private void getNewLiveInfo() {
        // Fetches room info for the anchor's member id. On success it shows a dialog whose goLook
        // switches to that room; failure shows nothing.
        new GetLiveInfo() {
            @Override
            public void onFinish(boolean success, String errormsg, LiveBean bean) {
                if (success) {
                    final AnchorOnLiveDialog dialog = new AnchorOnLiveDialog(VideoPlayActivity.this.context);
                    dialog.setBean(bean);
                    dialog.setClickListener(new AnchorOnLiveDialog.AnchorOnLiveDialogClickListener() {
                        @Override
                        public void onClose() {
                            dialogLayout.removeView(dialog);
                        }

                        @Override
                        public void goLook(LiveBean bean) {
                            toSeeNewVideo(bean);
                        }
                    });
                    dialogLayout.addView(dialog);
                }
            }
        }.start(bean.getMemberid());
    }

    /**
     * 切换正在播放的画面
     * 
     * @param liveBean
     */
    protected void toSeeNewVideo(LiveBean liveBean) {
        // Starts a new instance for the chosen room and finishes this one, so back does not return
        // to the old page.
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("bean", liveBean);
        startActivity(intent);
        finish();
    }

    /**
     * 未关注时显示关注提示
     */
    private void strengthenFollow() {
        // Skipped once the user follows (1 or 2), matching setInfoViewFollower, or when the global
        // flag is off.
        if (bean != null && bean.getIsfocus() != 1 && bean.getIsfocus() != 2
                && Config.showFollowButton) {
            dialogLayout.showStrengthenFollowDialog(bean);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending follow and live-check messages would otherwise run against a destroyed activity.
        activityHandler.removeMessages(HANDLER_FOLLOW);
        activityHandler.removeMessages(HANDLER_CHECK_LIVE);
        EventBus.getDefault().unregister(this);
        infoView.stopHandler();
        if (robot != null) {
            robot.stop();
        }
        super.onDestroy();
    }

    /**
     * Watches the visible window height on every global layout to detect the soft keyboard and
     * move the chat input above it. Being an inner class, it reaches chatFragment, infoView and
     * lockBtn directly.
     */
    public class AndroidBug5497Workaround {

        private View mChildOfContent;
        /**
         * Starts at 0, so the first layout pass always runs the resize branch.
         */
        private int usableHeightPrevious;
        private RelativeLayout.LayoutParams frameLayoutParams;

        private AndroidBug5497Workaround(Activity activity) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            mChildOfContent = activity.findViewById(R.id.chat_layout);
            content.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
            frameLayoutParams = (RelativeLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            // Only a change in visible height does anything, so repeated layouts at the same
            // height are ignored.
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                // A loss of more than a quarter of the root height counts as the keyboard. For
                // example, with a root of 1920 and 1000 visible, the difference of 920 exceeds
                // 480, so the chat edit is placed at 1000 plus 3 dp; with 1850 visible, 70 is
                // under 480, so the keyboard counts as hidden.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    if (chatFragment != null) {
                        chatFragment.hideChatEdit(
                                false,
                                usableHeightSansKeyboard - heightDifference
                                        + UIUtils.dip2px(context, 3));
                    }
                    infoView.hideInfo(true);
                    lockBtn.setVisibility(View.GONE);
                } else {
                    // keyboard probably just became hidden
                    if (chatFragment != null) {
                        chatFragment.hideChatEdit(true, 0);
                    }
                    // System UI is hidden again once the keyboard closes.
                    SystemUiHider.getInstance(getWindow()).hide();
                    infoView.hideInfo(false);
                    lockBtn.setVisibility(View.VISIBLE);
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }

        /**
         * Returns the height of the window's visible frame, which shrinks when the keyboard covers
         * part of the window.
         */
        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top);
        }
    }

}
