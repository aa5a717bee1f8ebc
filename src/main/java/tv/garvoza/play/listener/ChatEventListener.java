/*
 * Callback contract for delivering room events to the UI: room info, online counts, arrivals and
 * departures, pings, chat messages, gifts and praise counts.
 */
package tv.garvoza.play.listener;

import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;

/**
 * 直播间聊天事件
 */
public interface ChatEventListener {

	void onReceiveInfo(LiveRoomInfoBean infoBean);

	/**
	 * Overloads onReceiveInfo, so every implementer must provide both the bean form and this
	 * two-count form.
	 */
	void onReceiveInfo(int onLines, int online);

	void onReceiveUserOut(UserBean bean);

	void onReceiveUserIn(UserBean bean, boolean isAlone);

	void onReceivePing();

	void onReceiveMsg(MsgBean bean);

	void onReceiveGift(GiftBean bean);

	void onReceivePraise(int num);
}
