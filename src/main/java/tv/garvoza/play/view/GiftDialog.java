/*
 * Dialog for opening a red packet. setBean shows the sender and hides the open button once the
 * packet has been opened. A tap on open sends OpenRedRequest; on success it marks the bean opened,
 * shows the amount and the list of takers, refreshes the wallet and posts the balances on
 * EventBus. Call setScid and setBean before the dialog can be tapped, since openRed reads both.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.util.FrescoUtil;
import tv.garvoza.gift.request.GetWalletRequest;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.LucklyAdapter;
import tv.garvoza.play.bean.EventBusWalletBean;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.OpenRedBean;
import tv.garvoza.play.bean.WalletBean;
import tv.garvoza.play.net.OpenRedRequest;
import tv.garvoza.play.util.NetworkUtils;

/**
 * 红包领取对话框：显示发红包的人，拆开后显示抢到的金币和领取记录。
 * setDismiss之后，用户关闭对话框（取消）时调用dismissLiseter，由调用方显示下一个红包；直接dismiss不会调用。
 */
public class GiftDialog extends Dialog {

    /**
     * Sent with the open request; it is null until setScid is called.
     */
    private String scid;
    /**
     * The same object the caller passed, so when openRed marks it opened the caller's copy changes
     * too.
     */
    private GiftBean bean;
    /**
     * Once set it stays true, because no method clears it.
     */
    private boolean isDismiss;
    private SimpleDraweeView headerIV;
    private TextView nameTV;
    private TextView msgTV;
    private View openBtn;
    private RecyclerView luckyList;

    public GiftDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_gift);
        // Touching outside also cancels, so it reaches the cancel listener as well.
        setCanceledOnTouchOutside(true);
        headerIV = findViewById(R.id.header_iv);
        nameTV = findViewById(R.id.name_tv);
        msgTV = findViewById(R.id.msg_tv);
        openBtn = findViewById(R.id.btn_open);
        luckyList = findViewById(R.id.list_luckly);
        headerIV.setHierarchy(new FrescoUtil().createHeaderBuilder(context.getResources()));
        // This LinearLayoutManager is the project's own class from tv.garvoza.base.recycler.
        luckyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new request, and the button stays visible until a reply
                // succeeds, so quick repeated taps send several requests.
                openRed();
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss, so the cancel listener runs.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isDismiss) {
                    dismissLiseter();
                }
            }
        });
    }

    /**
     * 对话框被用户关闭后调用，setDismiss之后才生效
     */
    public void dismissLiseter() {
    }

    /**
     * A one-way switch; there is no way to turn it off.
     */
    public void setDismiss() {
        isDismiss = true;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    /**
     * Must run before openRed can fire. A null bean throws here on getAvatar.
     */
    public void setBean(GiftBean bean) {
        this.bean = bean;
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            headerIV.setImageURI(Uri.parse(bean.getAvatar()));
        }
        nameTV.setText(bean.getNickname());
        // 已经拆过的红包不能再拆
        msgTV.setText(bean.isOpen() ? "这个红包已经拆过了" : "发了一个红包");
        // Once the packet is opened the button is hidden, so openRed cannot be reached again
        // through it.
        openBtn.setVisibility(bean.isOpen() ? View.GONE : View.VISIBLE);
    }

    /** 抢到金币后取回余额，通知房间更新礼物面板 */
    private void postWallet() {
        // Uses the current member id and device IP. The event is posted only when isSuccess is
        // true and result is 1.
        new GetWalletRequest() {
            @Override
            public void onFinish(WalletBean wallet, boolean isSuccess) {
                if (isSuccess && wallet.getResult() == 1) {
                    // The balances go out as strings in the order diamond, goldcoin, totalcash,
                    // next to the fixed event code.
                    EventBus.getDefault().post(new EventBusWalletBean(515, String.valueOf(wallet.getDiamond()),
                            String.valueOf(wallet.getGoldcoin()), String.valueOf(wallet.getTotalcash())));
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), NetworkUtils.getIpAddress(getContext()));
    }

    private void openRed() {
        // Arguments are, in order: device IP, current member id, scid, the packet's gift id,
        // sender id and timestamp, all as strings.
        new OpenRedRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, OpenRedBean data) {
                // On success, data provides both the amount for the caption and the takers list
                // for LucklyAdapter.
                if (isSuccess) {
                    // Because the bean is shared, a later setBean with the same object shows it as
                    // already opened.
                    bean.setIsOpen(true);
                    openBtn.setVisibility(View.GONE);
                    msgTV.setText(String.format("抢到 %d 金币", data.getMoney()));
                    luckyList.setAdapter(new LucklyAdapter(getContext(), data.getList()));
                    luckyList.setVisibility(View.VISIBLE);
                    // The wallet refresh follows only a successful open.
                    postWallet();
                } else {
                    // On failure the server's msg replaces the caption and the button stays
                    // visible, so the user can tap again.
                    msgTV.setText(msg);
                }
            }
        }.start(NetworkUtils.getIpAddress(getContext()), String.valueOf(MemberBean.getInstance().getMemberid()), scid,
                String.valueOf(bean.getGiftid()), String.valueOf(bean.getMemberid()), String.valueOf(bean.getTimestamp()));
    }
}
