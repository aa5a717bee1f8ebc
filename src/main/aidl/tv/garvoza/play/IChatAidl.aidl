package tv.garvoza.play;

import tv.garvoza.play.IReceiveMsgAidl;

interface IChatAidl {
    void loginRoom(String room_id);
    void logoutRoom();
    void sendLiveStatus(String status, int pcu);
    void sendMessage(String msg, long sucid);
    void sendGift(int giftid, int count);
    void sendPraise(int count);
    void registerCallback(IReceiveMsgAidl msg);
}
