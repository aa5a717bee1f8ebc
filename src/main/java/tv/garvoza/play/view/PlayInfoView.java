/*
 * Shows a live room's cover, header status, coin button and horizontal viewer list, and keeps them
 * current as room events arrive. Setters store state and either update the header directly or post
 * a message code to one Handler, which does the view work: a self-rescheduling one-second
 * elapsed-time tick, viewer-list redraws, coin-text refreshes, and codes 17 and 18 forwarded
 * through onEvent. init registers with the default EventBus and stopHandler unregisters it and
 * clears every pending message. Without stopHandler the tick keeps rescheduling itself and the bus
 * keeps a reference to the view.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvivio.custom.ImageLoaderUtil;

import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.imageloader.ImageLoadingListener;
import tv.garvoza.base.recycler.DividerDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.UserAdapter;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.WalletInnerVoBean;
import tv.garvoza.play.listener.PlayEventListener;
import tv.garvoza.play.listener.UserInfoListener;
import tv.garvoza.play.net.GetWalletInnerRequest;
import tv.garvoza.play.util.NetworkUtils;
import tv.garvoza.play.util.TimeUtil;

/**
 * @ClassName: PlayInfoView
 * @Description: 直播间封面、房间状态View
 */
public class PlayInfoView extends RelativeLayout implements PlayEventListener {

    /**
     * Message codes for the handler below; onEvent forwards raw ints into the same switch, so an
     * event equal to one of these runs that case.
     */
    private static final int REFRESH_TIME = 0x21;
    private static final int REFRESH_USER = 0x22;
    private static final int REFRESH_DIAMOND_NUM = 0x23;

    private InfoHeader infoHeader;
    private ImageView coverIV;
    private Button diamondBtn;
    private RecyclerView userListView;
    private UserAdapter userAdapter;
    private UserInfoListener userInfoListener;
    private Drawable arrowDrawable;

    /**
     * Shared with the handler: startTime feeds each tick and gates setStartTime, onLineNum is
     * redrawn on REFRESH_USER, and diamondNum only grows through setDiamond.
     */
    private long startTime;
    private long onLineNum;
    private long diamondNum;
    private String name;

    public PlayInfoView(Context context) {
        super(context);
        init(context);
    }

    public PlayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setKeepScreenOn(true);
        EventBus.getDefault().register(this);
        LayoutInflater.from(context).inflate(R.layout.view_play_info, this);
        coverIV = findViewById(R.id.cover_iv);
        infoHeader = findViewById(R.id.info_header_view);
        diamondBtn = findViewById(R.id.guardian_list);
        userListView = findViewById(R.id.user_list_view);
        // Bounds are set once here because setCompoundDrawables, used on REFRESH_DIAMOND_NUM,
        // draws nothing for a drawable without bounds.
        arrowDrawable = getContext().getResources().getDrawable(R.drawable.icon_arrow_right);
        if (arrowDrawable != null) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),
                    arrowDrawable.getMinimumHeight());
        }
        userAdapter = new UserAdapter();
        userListView.setAdapter(userAdapter);
        userListView.addItemDecoration(new DividerDecoration(context, R.drawable.shape_divider_user));
        userListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        userAdapter.setOnItemClickListener(userListView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A click can arrive for a holder that is no longer bound; NO_POSITION is skipped
                // so getUserAt is never called with -1.
                if (null != userInfoListener && position != RecyclerView.NO_POSITION) {
                    userInfoListener.onGetUserInfo(userAdapter.getUserAt(position));
                }
            }
        });
    }

    /**
     * name is kept so codes 17 and 18 can put it back in the status line; while the REFRESH_TIME
     * loop runs, its next tick replaces it with the duration.
     */
    public void setInfo(long ownerID, String name, String avatar, boolean isCelebrity, int celebrityVip) {
        this.name = name;
        infoHeader.setMemberId(ownerID);
        infoHeader.setAvatar(avatar, isCelebrity);
        infoHeader.setStatusInfo(name);
        infoHeader.setCelebrityVip(celebrityVip);
    }

    /**
     * Asynchronous. Result 1 shows the returned coin count; any other result shows 0 and toasts
     * the server message; a null bean leaves the button unchanged whatever isSuccess is.
     */
    public void setGoin(long memberID) {
        new GetWalletInnerRequest() {
            @Override
            public void onFinish(WalletInnerVoBean bean, boolean isSuccess) {
                if (bean != null) {
                    if (bean.getResult() == 1) {
                        diamondBtn.setText(getSpannableMessage(bean.getGiftgetgoldcoin()));
                    } else {
                        diamondBtn.setText(getSpannableMessage(0));
                        UIToast.show(PlayInfoView.this.getContext(), bean.getMsg());
                    }
                }
            }
        }.start(memberID, NetworkUtils.getIpAddress(getContext()));
    }

    public void setMaxOnline(int onLineMax) {
        infoHeader.setMaxOnline(onLineMax);
    }

    public void setDiamond(long diamond) {
        // Only positive values no smaller than the current one are taken; with 50 stored, 40 is
        // ignored, 50 re-posts the same refresh and 60 replaces it.
        if (diamond >= diamondNum && diamond > 0) {
            this.diamondNum = diamond;
            handler.sendEmptyMessage(REFRESH_DIAMOND_NUM);
        }
    }

    public void setOnline(int onLineNum) {
        // Stored as well as shown so a later REFRESH_USER redraw writes the same count back.
        this.onLineNum = onLineNum;
        infoHeader.setOnline(onLineNum);
    }

    public void setOnline(int onLineMax, int onLineCount) {
        this.onLineNum = onLineCount;
        infoHeader.setOnline(onLineMax, onLineCount);
    }

    public void setCover(String videoPoster) {
        ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil();
        // The bitmap is handed to the view through the handler; if the cover is not VISIBLE when
        // the load completes, the image is dropped, and a failed load leaves the current image.
        imageLoaderUtil.getImageThumbnail(getContext(), videoPoster, null, new ImageLoadingListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                ImageUtil.blurBitMap(bitmap, 10);
                if (coverIV.getVisibility() == VISIBLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverIV.setImageBitmap(bitmap);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    public void hideInfo(boolean hide) {
        // The three overlays fade together over 200 ms; the cover image is not touched here.
        AnimUtil.hideView(infoHeader, hide, 200);
        AnimUtil.hideView(diamondBtn, hide, 200);
        AnimUtil.hideView(userListView, hide, 200);
    }

    public void setTagMsg(String tagMsg) {
        infoHeader.setTagMsg(tagMsg);
    }

    public void setStartTime(long startTime) {
        // An earlier start time is ignored. Each accepted value restarts the one REFRESH_TIME loop
        // in the handler.
        if (startTime >= this.startTime) {
            this.startTime = startTime;
            handler.removeMessages(REFRESH_TIME);
            handler.sendEmptyMessage(REFRESH_TIME);
        }
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public void stopHandler() {
        // The null token clears every queued message and posted Runnable, including the pending
        // REFRESH_TIME tick and any cover bitmap still waiting from setCover.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEvent(int event) {
        // The int becomes the message what; codes the switch does not match are ignored.
        handler.sendEmptyMessage(event);
    }

    public boolean onUserOutRoom(UserBean userBean) {
        // Mode 2 here and 1 in onUserInRoom go to the adapter; onLineNum is not changed, so the
        // redraw shows the previous count.
        userAdapter.changeUserBean(userBean, userBean.getMemberid(), 2);
        handler.sendEmptyMessage(REFRESH_USER);
        return false;
    }

    public boolean onUserInRoom(UserBean userBean, boolean showMesage) {
        // The count is read from the joining user's bean before the list changes, and the
        // REFRESH_USER redraw then shows it.
        this.onLineNum = userBean.getOnline();
        userAdapter.changeUserBean(userBean, userBean.getMemberid(), 1);
        handler.sendEmptyMessage(REFRESH_USER);
        return true;
    }

    public UserBean getUserByID(long id) {
        // Linear scan of the adapter's live list; returns the first matching entry or null.
        for(UserBean userBean : userAdapter.getList()) {
            if(userBean.getMemberid() == id) {
                return  userBean;
            }
        }
        return null;
    }

    public void showFollowBtn(boolean show) {
        infoHeader.showFollowBtn(show);
    }

    public void setUserInfoClick(OnClickListener listener) {
        infoHeader.setOnClickListener(listener);
    }

    /**
     * For 42 this builds "金币: 42" and colours characters 0 to 2, the label and its colon; if
     * anything throws, null is returned.
     */
    private SpannableString getSpannableMessage(long diamond) {
        SpannableString spannableString = null;
        try {
            spannableString = new SpannableString(
                    String.format(Locale.CHINA, "金币: %d", diamond));
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#F9743A")),
                    0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        return spannableString;
    }

    /**
     * The Handler binds to the looper of the thread that constructs the view, so each case runs
     * there and may touch views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_TIME://每秒刷新一次
                    infoHeader.setStatusInfo(TimeUtil.formatDuration(startTime));
                    // The next tick is queued 1000 ms after this one runs, so ticks drift by the
                    // handling time; setStartTime removes it first to keep one loop.
                    handler.sendEmptyMessageDelayed(REFRESH_TIME, 1000);
                    break;
                case REFRESH_USER:
                    userAdapter.notifyDataSetChanged();
                    // Narrowed to int for the header; counts above Integer.MAX_VALUE would wrap.
                    infoHeader.setOnline((int) onLineNum);
                    break;
                case REFRESH_DIAMOND_NUM:
                    diamondBtn.setText(getSpannableMessage(diamondNum));
                    // The arrow appears only from the first REFRESH_DIAMOND_NUM on; setGoin sets
                    // the text without it.
                    diamondBtn.setCompoundDrawables(null, null, arrowDrawable, null);
                    break;
                case 18:
                    infoHeader.setStatusInfo(name);
                    break;
                case 17:
                    // Besides restoring the name, code 17 hides the cover with a 30 ms animation.
                    AnimUtil.hideView(coverIV, true, 30);
                    infoHeader.setStatusInfo(name);
                    break;
            }
            return true;
        }
    });

    /**
     * Runs on the main thread and changes the followed user's bean without notifying the adapter.
     * The change shows on the next REFRESH_USER redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean bean) {
        if(bean != null) {
            // No break, so every entry with that member id gets the new focus value.
            Iterator<UserBean> iterator = userAdapter.getList().iterator();
            while (iterator.hasNext()) {
                UserBean user = iterator.next();
                if (user.getMemberid() == bean.getMember())
                    user.setIsfocus(bean.getFocus());
            }
        }
    }
}
