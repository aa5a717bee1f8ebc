package tv.garvoza.play;

import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;

interface IReceiveMsgAidl {
    boolean onUserInRoom(in UserBean mBean, boolean isAlone);
    boolean onUserOutRoom(in UserBean mBean);
    boolean onReceivePraise(int num);
    boolean onReceiveText(in MsgBean mMsgBean);
    boolean onReceiveGift(in GiftBean mGiftBean);
    boolean onReceiveRoomInfo(in LiveRoomInfoBean infoBean);
    void onReceivePing();
}
