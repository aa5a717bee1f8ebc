/*
 * Runs the chat overlay of a live room: the message list, a text or danmaku input, gift animations
 * and gift-packet dialogs. The liveBean must be set through getInstance or setLiveBean before
 * initData. For an active room, initData binds to ChatService, and once connected this fragment is
 * registered as the IReceiveMsgAidl callback and the room is logged into by scid. Service
 * callbacks then route plain messages through the Handler to the list, danmaku messages to
 * DanmakuLiveView, and gifts to one of three animation containers by animation type. Sending a
 * danmaku first deducts its price from the shared WalletBean.bean balance and then buys it as a
 * gift.
 */
package tv.garvoza.play.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kyleduo.switchbutton.SwitchButton;
import com.valvivio.custom.JumpAction;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.DividerDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.simple.SimpleTextWatcher;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.SystemUiHider;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.gift.request.BuyGiftsRequest;
import tv.garvoza.gift.request.GetGiftsListRequest;
import tv.garvoza.gift.request.GetWalletRequest;
import tv.garvoza.play.IChatAidl;
import tv.garvoza.play.IReceiveMsgAidl;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.ChatMsgAdapter;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.GiftResponseBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.WalletBean;
import tv.garvoza.play.db.GiftDao;
import tv.garvoza.play.listener.ChatEventListener;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.listener.UserInfoListener;
import tv.garvoza.play.net.OnlineMembersRequest;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.util.CelebrityUtil;
import tv.garvoza.play.util.LivelUtil;
import tv.garvoza.play.util.NetworkUtils;
import tv.garvoza.play.util.ZIPExtract;
import tv.garvoza.play.view.AnimBatterContainer;
import tv.garvoza.play.view.AnimPopContainer;
import tv.garvoza.play.view.FrameGiftContainer;
import tv.garvoza.play.view.GiftDialog;
import tv.garvoza.play.view.InRoomMemberNameView;
import tv.garvoza.play.view.danmaku.DanmakuLiveView;

/**
 * @function 聊天消息列表
 */
public class ChatFragment extends BaseFragment implements IReceiveMsgAidl, View.OnClickListener {

    /**
     * What codes for the Handler below: NOTIFY_MSG adds an optional MsgBean and refreshes the
     * list, and USER_COME_IN shows a nickname in showNameView.
     */
    private static final int HANDLER_NOTIFY_MSG = 17;
    private static final int HANDLER_NOTIFY_USER = 18;
    private static final int HANDLER_USER_COME_IN = 19;

    private RecyclerView msgListView;
    private View editLayout;
    private ChatMsgAdapter msgAdapter;
    private EditText chatEdit;
    private LiveBean liveBean;

    /**
     * Null until onServiceConnected runs; every remote call checks it together with connection, so
     * calls made before binding finishes are silently skipped.
     */
    private IChatAidl serverAidl;
    private ChatServiceConnection connection;
    private ChatEventListener eventListener;
    private FrameLayout dialogFrame;
    private InRoomMemberNameView showNameView;
    private AnimBatterContainer batterAnim;
    private AnimPopContainer animPopView;
    private FrameGiftContainer giftAnim;
    private UserInfoListener userInfoListener;
    private boolean haveNavigationBar;
    ImageView watermark;//水印
    //弹幕用户
    DanmakuLiveView mDanmakuView;
    SwitchButton danma_switch_button;
    /**
     * First danmaku gift read from GiftDao; its goldcoin is the price charged per danmaku. It
     * stays null until getData loads it, and checkGift refuses to send while it is null.
     */
    GiftBean danmakuBean;
    /**
     * Set from onReceiveRoomInfo; sendMessage subtracts it from the current time in whole seconds,
     * e.g. now 1700 and start 1100 give an offset of 600.
     */
    private long startTime;
    /**
     * When true, incoming gift packets are still added to the chat list but are not queued or
     * shown in a dialog.
     */
    private boolean isHide;
    /**
     * Queue of gift packets waiting for the dialog; showDialog(null) takes and removes the head,
     * so packets are shown one after another in arrival order.
     */
    private List<GiftBean> list = new ArrayList<GiftBean>();
    private GiftDialog giftDialog;

    /**
     * Each user returned by a successful request passes through onUserInRoom(UserBean), which
     * drops the streamer's own entry.
     */
    private OnlineMembersRequest onlineRequest = new OnlineMembersRequest() {
        @Override
        public void onFinish(boolean isSuccess, String msg, ResponseDataBean<UserBean> data) {
            super.onFinish(isSuccess, msg, data);
            if (isSuccess && data != null) {
                for (UserBean bean : data.getList()) {
                    onUserInRoom(bean);
                }
            }
        }
    };

    /**
     * The bean is stored straight on the field rather than in the arguments Bundle.
     */
    public static ChatFragment getInstance(LiveBean bean) {
        ChatFragment fragment = new ChatFragment();
        fragment.liveBean = bean;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so the subscription
        // lasts for the whole fragment lifetime.
        EventBus.getDefault().register(this);//注册eventbus监听器
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initData() {
        // Only rooms with status 10 or lower start the chat service; for other rooms connection
        // stays null, so every outgoing send is skipped.
        if (liveBean != null && liveBean.getStatus() <= 10) {
            startChatService();
            // Zip gifts that arrive over IM play only once their frames are in the cache.
            context.startService(new Intent(context, DownloadGiftServer.class));
        }
        // Cached for hideChatEdit, which shifts the root view only on devices with a navigation
        // bar.
        haveNavigationBar = DeviceUtil.haveNavigationBar(context);
    }

    @Override
    protected void findView() {
        msgListView = rootView.findViewById(R.id.message_list_view);
        editLayout = rootView.findViewById(R.id.send_msg_layout);
        chatEdit = rootView.findViewById(R.id.edit_chat);
        dialogFrame = rootView.findViewById(R.id.dialog_frame);
        showNameView = rootView.findViewById(R.id.show_name_view);
        batterAnim = rootView.findViewById(R.id.batter_anim_view);
        animPopView = rootView.findViewById(R.id.anim_pop_view);
        giftAnim = rootView.findViewById(R.id.gift_anim);
        watermark = rootView.findViewById(R.id.watermark);//水印
        //弹幕
        mDanmakuView = rootView.findViewById(R.id.danmaku);
        danma_switch_button = rootView.findViewById(R.id.danma_switch_button);

        // When a frame gift finishes, the combo queue resumes; this pairs with onReceiveGift
        // pausing batterAnim while giftAnim still has children.
        giftAnim.setAnimationListener(new OnAnimFinishListener() {
            @Override
            public void onAnimationEnd(View view) {
                if (batterAnim != null) {
                    batterAnim.onReStart();
                }
            }
        });
    }

    @Override
    protected void initView() {
        msgAdapter = new ChatMsgAdapter(context);
        msgListView.setNestedScrollingEnabled(false);
        msgListView.setAdapter(msgAdapter);
        msgListView.addItemDecoration(new DividerDecoration(context, R.drawable.shape_divider_chat_msg));
        // With a reversed layout, adapter index 0 sits at the bottom, which is why new messages
        // are inserted at position 0.
        msgListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));//纵向reverse模式，让消息在底部逐条显示

        // The listener is copied into the containers here, so setUserInfoListener must be called
        // before initView for them to receive it.
        batterAnim.setUserInfoListener(userInfoListener);
        animPopView.setUserInfoListener(userInfoListener);
        giftAnim.setUserInfoListener(userInfoListener);
        getShuiYin();
    }

    public void setLiveBean(LiveBean mBean){
        this.liveBean = mBean;
    }

    @Override
    protected void setListener() {
        rootView.findViewById(R.id.btn_send).setOnClickListener(this);
        chatEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trims the text to 30 characters on every change, on top of the LengthFilter set
                // by the switch; in danmaku mode the 20 filter is the tighter limit, and in chat
                // mode this 30 cap is.
                if (s != null && s.length()>30) {
                    s.delete(30,s.length());
                }
            }
        });
        chatEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send key follows the same danmaku-or-chat choice as the send button;
                // returning false leaves the editor's default action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (danma_switch_button.isChecked()) {
                        sendDanmaToService();
                    } else {
                        sendMessage();
                    }
                }
                return false;
            }
        });
        msgAdapter.setOnItemClickListener(msgListView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MsgBean msgBean = msgAdapter.get(position);
                // Gift rows reopen the packet dialog for that gift; any other row builds a
                // UserBean from the sender fields of the message and passes it to the listener.
                if (msgBean.getMsgType() == MsgBean.MsgType.GIFT) {
                    showDialog(msgBean.getBean());
                } else {
                    UserBean bean = new UserBean();
                    bean.setMemberid(msgBean.getMemberid());
                    bean.setNickname(msgBean.getNickname());
                    bean.setAvatar(msgBean.getAvatar());
                    bean.setYtypevt(msgBean.getYtypevt());
                    bean.setYtypename(msgBean.getYtypename());
                    if (userInfoListener != null) {
                        userInfoListener.onGetUserInfo(bean);
                    }
                }
            }
        });
        danma_switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The hint shows the danmaku price once danmakuBean is loaded, and the length
                // filter becomes 20 for danmaku or 140 for chat, matching the limits checked in
                // sendDanmaToService and sendMessage.
                if (isChecked) {
                    if (danmakuBean != null) {
                        chatEdit.setHint(getString(R.string.danma_pay_money, danmakuBean.getGoldcoin() + ""));
                    } else {
                        chatEdit.setHint(getString(R.string.danma_pay_money, "（正在加载）"));
                    }
                    chatEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                } else {
                    chatEdit.setHint(getString(R.string.say_what));
                    chatEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
                }
            }
        });

        mDanmakuView.setOnclick(new IDanmakuView.OnDanmakuClickListener() {
            @Override
            public void onDanmakuClick(BaseDanmaku latest) {
                Log.e("ChatDanmaku", "onDanmakuClick text:" + latest.text);

                // The cast expects obj to be the View built in sendDanmakuScreen, whose tag is the
                // sender's UserBean.
                View layout = (View) latest.obj;
                UserBean userBean = (UserBean) layout.getTag();
                if (userInfoListener != null) {
                    userInfoListener.onGetUserInfo(userBean);
                }
            }

            @Override
            public void onDanmakuClick(IDanmakus danmakus) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Same routing as the IME send action: the switch decides between a paid danmaku and a
        // plain chat message.
        if (v.getId() == R.id.btn_send) {// 发送评论
            if (danma_switch_button.isChecked()) {
                sendDanmaToService();
            } else {
                sendMessage();
            }
        }
    }


    //弹幕
    @Override
    public void onPause() {
        super.onPause();
        // Pausing is done only after the view is prepared; onResume in turn resumes only a
        // prepared view that is actually paused.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventForFollow(FollowEventBean bean) {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);//反注册
        // Logs out and clears the remote callback before unbinding, so the service stops calling
        // into this fragment; unbinding uses the application context, as binding did.
        if (connection != null) {
            try {
                if (serverAidl != null) {
                    serverAidl.logoutRoom();
                    serverAidl.registerCallback(null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            context.getApplicationContext().unbindService(connection);
        }
        //弹幕
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }

        if (giftAnim != null) {
            giftAnim.clean();
            giftAnim = null;
        }

        if (batterAnim != null) {
            batterAnim.clean();
            batterAnim = null;
        }

        if (animPopView != null) {
            animPopView.clean();
            animPopView = null;
        }
        super.onDestroy();
    }

    public void setEventListener(ChatEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /**
     * 隐藏聊天编辑框
     */
    public void hideChatEdit(boolean hide,int mHeight) {
        // Runs only after findView has set editLayout. It toggles the editor, resizes the message
        // list and repositions the frame-gift container; showing the editor also refreshes the
        // wallet and danmaku price.
        if (editLayout != null) {
            editLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            if (haveNavigationBar) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                // Hiding pushes the root view down by the navigation bar's height, taken as full
                // screen height minus usable height: 2340 and 2210 give a bottomMargin of -130.
                layoutParams.bottomMargin = hide ? -(DeviceUtil.getScreenHeight(context) - DeviceUtil.getScreenSize(context).heightPixels) : 0;
                rootView.requestLayout();
            }
            ViewGroup.LayoutParams params = msgListView.getLayoutParams();
            //隐藏编辑框时消息列表高度为140dp，否则为60dp
            params.height = hide ? UIUtils.dip2px(context, 140) : UIUtils.dip2px(context, 60);
            msgListView.requestLayout();
            // Checked after the visibility change, so getData runs only when the editor is being
            // shown.
            if (editLayout.getVisibility() == View.VISIBLE) {
                getData();
            }

            // Both branches give giftAnim the full screen height; with the editor shown, the
            // container is also lifted by mHeight through a negative top margin.
            if (hide && giftAnim != null) {
                RelativeLayout.LayoutParams RLparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RLparams.height = DeviceUtil.getScreenHeight(context);
                giftAnim.setLayoutParams(RLparams);
            } else if (giftAnim != null) {
                RelativeLayout.LayoutParams RLparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RLparams.height = DeviceUtil.getScreenHeight(context);
                RLparams.topMargin = -mHeight;
                giftAnim.setLayoutParams(RLparams);
            }
        }
    }

    /**
     * Stores the wallet in the static WalletBean.bean for checkGift. The danmaku gift comes from
     * the local GiftDao; if none is stored, the gift list is fetched and the database read again,
     * and a failed fetch hides the editor.
     */
    private void getData() {
        //获取钱包（判断钱是否够用）
        new GetWalletRequest() {
            @Override
            public void onFinish(WalletBean bean, boolean isSuccess) {
                if (isSuccess) {
                    WalletBean.bean = bean;
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), NetworkUtils.getIpAddress(getActivity()));
        //弹幕礼物
        final GiftDao dbManager = new GiftDao(getActivity());
        List<GiftBean> list = dbManager.getDanmaku();
        if (list == null || list.size() <= 0) {
            new GetGiftsListRequest(context) {
                @Override
                public void onFinish(boolean isSuccess, String msg, GiftResponseBean data) {
                    if (isSuccess) {
                        // Read again after the request, which relies on the fetched gifts having
                        // been saved to GiftDao.
                        List<GiftBean> list = dbManager.getDanmaku();
                        if (list.size() > 0) {
                            danmakuBean = dbManager.getDanmaku().get(0);
                        }
                    } else {
                        hideChatEdit(true,0);
                    }
                }
            }.start(NetworkUtils.getIpAddress(getActivity()));
        } else {
            danmakuBean = list.get(0);
        }
    }

    /**
     * 隐藏聊天界面
     */
    public void hideChat(boolean hide) {
        // Animates the whole chat overlay in or out over 200 ms.
        if (rootView != null) {
            AnimUtil.hideView(rootView, hide, 200);
        }
    }

    /**
     * 隐藏消息列表
     */
    public void hideSendGift(boolean hide) {
        // Hides only the message list; the input and animation views keep their state.
        if (msgListView != null) {
            msgListView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void release() {
        // Dismisses a gift-packet dialog that is still on screen.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    public boolean onUserInRoom(UserBean mBean) {
        // The streamer's own arrival is ignored by comparing member ids; true is returned only
        // when the user was forwarded.
        if (getActivity() != null && mBean.getMemberid() != liveBean.getMemberid()) {
            if (eventListener != null) {
                eventListener.onReceiveUserIn(mBean, false);
            }
            handler.sendEmptyMessage(HANDLER_NOTIFY_USER);
            return true;
        }
        return false;
    }

    public void showKeyboard() {
        // toggleSoftInput opens the keyboard if it is hidden and closes it if it is shown, then
        // focus moves to the input.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        chatEdit.requestFocus();
    }

    /**
     * Registers the callback before loginRoom so that events for the room, including the first
     * ones, reach this fragment.
     */
    private class ChatServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serverAidl = IChatAidl.Stub.asInterface(service);
            try {
                serverAidl.registerCallback(ChatFragment.this);
                serverAidl.loginRoom(liveBean.getScid());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    }

    /**
     * Binding with flag 0 does not create the service, so startService follows to run it. The
     * connection is stored inline so onDestroy can unbind it, and the token and member id travel
     * as intent extras.
     */
    private void startChatService() {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), ChatService.class.getName());
        intent.putExtra("access_token", MemberBean.getInstance().getAccesstoken());
        intent.putExtra("member_id", MemberBean.getInstance().getMemberid());
        context.getApplicationContext().bindService(intent, connection = new ChatServiceConnection(), 0);
        context.getApplicationContext().startService(intent);
    }

    private boolean sendMessage() {
        // The text is trimmed first; over 140 characters or empty shows a toast and returns false.
        // Otherwise the keyboard is hidden, the input cleared and the message sent with its offset
        // from startTime.
        String msg = chatEdit.getText().toString().trim();
        if (msg.length() > 140) {
            UIToast.show(context, "评论最长为140字哦");
        } else if (TextUtils.isEmpty(msg)) {
            UIToast.show(context, "评论内容不能为空");
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(chatEdit.getWindowToken(), 0);
            chatEdit.setText("");
            if (connection != null && serverAidl != null) {
                try {
                    serverAidl.sendMessage(msg, System.currentTimeMillis() / 1000 - startTime);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // True means the input was accepted, even when no service is connected and nothing was
            // sent.
            return true;
        }
        return false;
    }

    private boolean sendDanmaToService() {
        // Up to 20 trimmed characters are allowed. Input is cleared only when checkGift approves
        // the purchase; buyGift receives the untrimmed editor text.
        String msg = chatEdit.getText().toString().trim();
        if (msg.length() > 20) {
            UIToast.show(context, "弹幕最长为20字哦");
        } else if (TextUtils.isEmpty(msg)) {
            UIToast.show(context, "弹幕内容不能为空");
        } else {
            if (checkGift()) {
                buyGift(chatEdit.getText().toString());
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chatEdit.getWindowToken(), 0);
                chatEdit.setText("");
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false with a toast while no danmaku gift is loaded, and false silently without a
     * liveBean. With enough coins the price is deducted locally and true returned, e.g. balance 50
     * and price 10 leave 40; with balance 5, a recharge dialog opens and false is returned.
     */
    private boolean checkGift() {
        if (danmakuBean == null) {
            UIToast.show(getActivity(), "获取弹幕失败，请稍后再试！");
        } else if (liveBean != null) {
            if (WalletBean.bean != null && WalletBean.bean.getGoldcoin() >= danmakuBean.getGoldcoin()) {
                WalletBean.bean.setGoldcoin(WalletBean.bean.getGoldcoin() - danmakuBean.getGoldcoin());
                return true;
            } else {
                // The dialog's buttons either dismiss it and open the payment screen, or just
                // dismiss it.
                View view = getActivity().getLayoutInflater().inflate(R.layout.are_you_pay, null);
                view.setVisibility(View.VISIBLE);
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setView(view, 0, 0, 0, 0);
                view.findViewById(R.id.dialog_charge_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        jumpToPayActivity();
                    }
                });
                view.findViewById(R.id.cancle_charge_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
        return false;
    }

    /**
     * The price was already taken from WalletBean.bean in checkGift; on failure the server message
     * is shown and the same amount is added back, while success changes nothing locally.
     */
    private void buyGift(String str) {
        new BuyGiftsRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, WalletBean data) {
                if (!isSuccess) {
                    UIToast.show(getActivity(), msg);
                    if (WalletBean.bean != null) {
                        WalletBean.bean.setGoldcoin(WalletBean.bean.getGoldcoin() + danmakuBean.getGoldcoin());
                    }
                }
            }
        }.start(liveBean.getMemberid(),
                MemberBean.getInstance().getMemberid(),
                danmakuBean.getGiftid(),
                MemberBean.getInstance().getLastloginip(),
                liveBean.getScid(),
                str);
    }

    //充值
    public void jumpToPayActivity() {
        // Opens the recharge screen through JumpAction.
        new JumpAction().gotoPayActivity(getContext());
    }

    public void sendPraise() {
        if (connection != null && serverAidl != null) {
            try {
                // Each call sends one praise through the chat service.
                serverAidl.sendPraise(1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送直播状态
     * @param status 状态码
     */
    public void sendLiveStatus(int status) {
        // Sends the given status for the current room's scid; skipped while the service is not
        // connected.
        if (connection != null && serverAidl != null) {
            try {
                serverAidl.sendLiveStatus(liveBean.getScid(), status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with the looper of the thread that constructs the fragment, so service callbacks can
     * hand list updates to that thread here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_NOTIFY_MSG:
                    synchronized (this) {
                        // A text message from the service thread is added here, on the main thread.
                        if (msg.obj != null) {
                            // Inserted at position 0, which the reversed layout shows at the
                            // bottom; a message with no obj, as sent for gift packets, only
                            // refreshes the list.
                            msgAdapter.add(0, (MsgBean) msg.obj);
                        }
                        msgAdapter.notifyDataSetChanged();
                    }
                    break;
                case HANDLER_USER_COME_IN:
                    showNameView.addName((String) msg.obj);
                    break;
            }
            return true;
        }
    });

    @Override
    public boolean onUserInRoom(UserBean mBean, boolean isAlone) throws RemoteException {
        // Forwards arrivals only for rooms with status 10 or lower, and shows the nickname banner
        // only when isAlone is true; the streamer is skipped as in the overload above.
        if (getActivity() != null && mBean.getMemberid() != liveBean.getMemberid()) {
            if (eventListener != null && liveBean.getStatus() <= 10) {
                eventListener.onReceiveUserIn(mBean, isAlone);
            }
            if (isAlone) {
                Message msg = handler.obtainMessage(HANDLER_USER_COME_IN);
                msg.obj = mBean.getNickname();
                handler.sendMessage(msg);
            }
            return true;
        }
        return false;
    }


    @Override
    public boolean onUserOutRoom(UserBean mBean) throws RemoteException {
        // Departures are forwarded only for rooms with status 10 or lower; the result is always
        // false.
        if (eventListener != null && liveBean.getStatus() <= 10) {
            eventListener.onReceiveUserOut(mBean);
        }
        return false;
    }

    @Override
    public boolean onReceivePraise(int num) throws RemoteException {
        if (eventListener != null) {
            eventListener.onReceivePraise(num);
        }
        return true;
    }

    @Override
    public boolean onReceiveText(MsgBean mMsgBean) throws RemoteException {
        // Danmaku messages go to the screen, and a GiftBean carrying only their gold coins with
        // animation type -1 is forwarded to the listener. Type 6 messages go to the listener
        // instead of the list, and everything else is posted to the Handler.
        if (mMsgBean.getDanmaku() != null && mMsgBean.getDanmaku()) {
            sendDanmakuScreen(mMsgBean);
            GiftBean giftBean = new GiftBean();
            giftBean.setGoldcoins(mMsgBean.getGoldcoins());
            giftBean.setAnimationtype(-1);
            if (eventListener != null) {
                eventListener.onReceiveGift(giftBean);
            }
        } else {
            if (mMsgBean.getMtype() == 6) {
                if (eventListener != null) {
                    eventListener.onReceiveMsg(mMsgBean);
                }
            } else {
                handler.obtainMessage(HANDLER_NOTIFY_MSG, mMsgBean).sendToTarget();
            }
        }
        return true;
    }

    @Override
    public boolean onReceiveGift(final GiftBean mGiftBean) {
        //礼物动画，包括发送人
        if (getActivity() == null) {
            return false;
        }
        // Animation type picks the container: 1 and 3 queue a combo, 2 plays a frame gift only
        // when its zip is extracted and childtype is 1, and otherwise pops; 4 pops, and 6 is a
        // gift packet. Any other type gets no animation but is still forwarded below.
        switch (mGiftBean.getAnimationtype()) {
            case 1:
            case 3:
                // Combos pause while a frame gift is playing and resume through the listener set
                // in findView.
                if (giftAnim.getChildCount() > 0) {
                    batterAnim.onPause();
                }
                batterAnim.addGift(mGiftBean);
                break;
            case 2://zip动画，已下载时才播放
                if (ZIPExtract.isAlreadyGift(mGiftBean.getFileurl(), getContext())) {
                    if (mGiftBean.getChildtype() == 1) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                giftAnim.addGift(mGiftBean);
                            }
                        });
                    }
                } else {
                    animPopView.addGift(mGiftBean);
                }
                break;
            case 4:
                animPopView.addGift(mGiftBean);
                break;
            case 6://礼包
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A packet is ignored when its id, timestamp, packet coin or count is
                        // zero.
                        if (mGiftBean.getGiftid() == 0 || mGiftBean.getTimestamp() == 0 || mGiftBean.getpacketGoldCoin() == 0
                                || mGiftBean.getCount() == 0) {
                            return;
                        }
                        MsgBean msgBean = new MsgBean();
                        msgBean.setMsgType(MsgBean.MsgType.GIFT);
                        msgBean.setBean(mGiftBean);
                        msgAdapter.add(0, msgBean);
                        handler.sendEmptyMessage(HANDLER_NOTIFY_MSG);
                        // Queued and shown only while the overlay is not hidden; the list entry is
                        // added either way.
                        if (!isHide) {
                            list.add(msgBean.getBean());
                            showDialog(null);
                        }
                    }
                });
                break;
        }
        // Every gift, whatever its type, reaches the listener, for example for totals.
        if (eventListener != null) {
            eventListener.onReceiveGift(mGiftBean);
        }
        return true;
    }

    @Override
    public boolean onReceiveRoomInfo(LiveRoomInfoBean infoBean) throws RemoteException {
        // Saved for the offset that sendMessage sends; true is returned only when a listener
        // received the info.
        startTime = infoBean.getStarttime();
        if (eventListener != null) {
            eventListener.onReceiveInfo(infoBean);
            return true;
        }
        return false;
    }

    @Override
    public void onReceivePing() {

    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    //-----------------弹幕---------------------

    public void sendDanmakuScreen(MsgBean mMsgBean) {
        // Copies the sender fields into a UserBean and tags the inflated danmaku view with it, so
        // onDanmakuClick can read the sender back.
        UserBean sender = new UserBean();
        sender.setMemberid(mMsgBean.getMemberid());
        sender.setYtypename(mMsgBean.getYtypename());
        sender.setYtypevt(mMsgBean.getYtypevt());
        sender.setAvatar(mMsgBean.getAvatar());
        sender.setLevel(mMsgBean.getLevel());
        sender.setNickname(mMsgBean.getNickname());
        sender.setSex(mMsgBean.getSex());

        //自定义类型
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_danmaku_layout,null);
        layout.setTag(sender);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((TextView)layout.findViewById(R.id.name)).setText(mMsgBean.getNickname());
        ((TextView)layout.findViewById(R.id.message)).setText(mMsgBean.getContent());
        LivelUtil.showLevel(mMsgBean.getLevel(),(TextView)layout.findViewById(R.id.vip), context);
        CelebrityUtil.setCelebrityHeadVipWhite(((ImageView) layout.findViewById(R.id.celebrity_vip)), mMsgBean.getYtypevt());
        ((SimpleDraweeView)layout.findViewById(R.id.head)).setImageURI(Uri.parse(mMsgBean.getAvatar()));
        mDanmakuView.addDanmaku(layout);
    }


    private void getShuiYin() {// 获取水印
        // Reads the watermark flag from the app-wide config; a null config takes the else branch.
        APPConfigBean instance = APPConfigBean.getInstance();
        if (null != instance && instance.getWatermark() == 1) {
            watermark.setVisibility(View.GONE);
        } else {
            watermark.setVisibility(View.GONE);
        }
    }

    // 显示礼物领取对话框
    private void showDialog(GiftBean bean) {
        // Only one dialog at a time: while one is showing, the call does nothing, and a bean
        // passed in is not queued.
        if (giftDialog == null || !giftDialog.isShowing()) {
            if (list.size() < 1 && bean == null) {
                return;
            }
            // When the dialog reports dismissal, showDialog(null) opens the next queued packet,
            // chaining through the list until it is empty.
            giftDialog = new GiftDialog(context,R.style.tips_dialog_trans) {
                @Override
                public void dismissLiseter() {
                    showDialog(null); // 显示下一个
                }
            };
            giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Activity ac = getActivity();
                    if (ac !=null) {
                        // Hides the system bars again once the dialog is gone, if the fragment is
                        // still attached.
                        SystemUiHider.getInstance(ac.getWindow()).hide();
                    }
                }
            });
            giftDialog.show();
            giftDialog.setScid(liveBean.getScid());
            // With no bean, the dialog takes and removes the queue head; an explicit bean from a
            // chat row is shown without touching the queue.
            if (bean == null) {
                giftDialog.setDismiss();
                giftDialog.setBean(list.get(0));
                list.remove(0);
            } else {
                giftDialog.setBean(bean);
            }
        }
    }

    public boolean isHide() {
        return isHide;
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }
}
