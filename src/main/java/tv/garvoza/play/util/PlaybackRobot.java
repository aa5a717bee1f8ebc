/*
 * Replays a finished broadcast's audience activity to a listener. It fetches one page of members
 * once, and polls playback events every five seconds, turning type-0 events into chat messages. It
 * also releases the stored praise count in small random batches once a second. All timing runs
 * through one Handler bound to the creating thread's Looper. stop sets a flag and empties the
 * queue, and the event callback checks that flag before rescheduling. Set the listener before
 * start, because member results call it without a null check.
 */
package tv.garvoza.play.util;

import android.os.Handler;
import android.os.Message;

import java.util.Random;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.PlaybackEventBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.net.PlaybackEventRequest;
import tv.garvoza.play.net.PlaybackMembersRequest;

public class PlaybackRobot {

    private static final int SEND_PRAISE = 17;
    private static final int REQUEST_EVENTS = 18;
    private Random random = new Random();
    private long totalPraise;
    /**
     * The callback maps the two message codes to the praise step and the event poll, and treats
     * every message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_PRAISE:
                    sendPraise();
                    break;
                case REQUEST_EVENTS:
                    requestEvents();
                    break;
            }
            return true;
        }
    });
    private LiveBean liveBean;
    private boolean isStop;
    private PlaybackRobotListener listener;
    /**
     * Each event request first adds 5000 to this, so successive requests send 5000, 10000, 15000
     * and so on.
     */
    private long requestTime;
    private int maxOnLine;
    public int getMaxOnLine() {
        return maxOnLine;
    }

    /**
     * The member and event requests fire first, then praise stepping starts at once from the
     * broadcast's stored count.
     */
    public void start(LiveBean liveBean){
        this.liveBean = liveBean;
        requestMembers();
        requestEvents();
        totalPraise = liveBean.getPraise_count();
        sendPraise();
    }

    /**
     * The flag also covers request callbacks that arrive after the queue is cleared.
     */
    public void stop(){
        isStop = true;
        handler.removeMessages(REQUEST_EVENTS);
        handler.removeMessages(SEND_PRAISE);
        handler.removeCallbacksAndMessages(null);
    }

    public interface PlaybackRobotListener{
        void addMember(UserBean user);
        void sendMsg(MsgBean msg);
        void totalNum(int totalNum);
        void addPraise(int praiseNum);
    }

    public void setListener(PlaybackRobotListener listener) {
        this.listener = listener;
    }

    /**
     * When more than 10 remain, a batch is 0 to 9; otherwise it is 0 up to the remainder
     * inclusive, so the total never goes below zero. For example, 7 remaining allows 0 to 7, and a
     * 0 draw just spends a tick. Ticks reschedule only while a listener is set and some praise
     * remains.
     */
    private void sendPraise() {
        if(totalPraise > 0 && !isStop){
            int num = 0;
            if(totalPraise> 10){
                num = random.nextInt(10);
                totalPraise -= num;
            }else{
                num = random.nextInt((int) (totalPraise+1));
                totalPraise -= num;
            }
            if(listener!= null){
                try{
                    for(int i = 0;i < num;i++){
                        // The listener gets addPraise(num) num times: a batch of 3 makes three
                        // calls, each passing 3.
                        listener.addPraise(num);
                    }
                }catch (Exception e){

                }
                handler.sendEmptyMessageDelayed(SEND_PRAISE, 1000);
            }
        }
    }

    private void requestEvents(){
        new PlaybackEventRequest(){
            @Override
            public void onFinish(boolean isSuccess, String msg, ResponseDataBean<PlaybackEventBean> data) {
                if(!isStop) {
                    // The next poll is queued before results are processed, even after a failure,
                    // so polling keeps going until stop.
                    handler.sendEmptyMessageDelayed(REQUEST_EVENTS, 5000);
                    if (isSuccess && data != null && data.getList() != null && data.getList().size() != 0) {
                        for (PlaybackEventBean bean : data.getList()) {
                            // Only type 0 events are forwarded, as chat text.
                            if (bean.getType() == 0) {
                                sendChatMsg(bean);
                            }
                        }
                    }
                }
            }
        }.start(liveBean.getScid(), requestTime += 5 * 1000);
    }

    private void requestMembers(){
        new PlaybackMembersRequest(){
            @Override
            public void onFinish(boolean isSuccess, String msg, ResponseDataBean<UserBean> data) {
                if (isSuccess && data != null && data.getList() != null && data.getList().size() != 0) {
                    maxOnLine = data.getTotal();
                    for (UserBean bean : data.getList()){
                        listener.addMember(bean);
                    }
                    listener.totalNum(data.getTotal());
                }
            }
        }.start(liveBean, 1);
    }

    private void sendSystemMsg(PlaybackEventBean bean) {

    }

    private void sendChatMsg(PlaybackEventBean bean) {
        MsgBean msg = new MsgBean();
        msg.setMsgType(MsgBean.MsgType.TEXT);
        msg.setContent(bean.getContent());
        msg.setNickname(bean.getNickname());
        msg.setScid(bean.getDid());
        msg.setMemberid(bean.getMemberid());
        msg.setAvatar(bean.getAvatar());
        if(listener!= null){
            try{
                listener.sendMsg(msg);
            }catch (Exception e){

            }
        }
    }

    private void sendGiftMsg(PlaybackEventBean bean) {
        MsgBean msg = new MsgBean();
        msg.setContent(bean.getContent());
        msg.setGiftid(1);
        // Nicknames longer than 9 characters keep their first 8 plus "...": a 12-character name
        // becomes 8 characters plus "...", and a 9-character name is kept whole.
        if (bean.getNickname().length() > 9) {
            msg.setNickname(bean.getNickname().substring(0, 8)
                    + "...");
        } else {
            msg.setNickname(bean.getNickname());
        }
        msg.setScid(bean.getDid());
        if(listener!= null){
            try{
                listener.sendMsg(msg);
            }catch (Exception e){

            }
        }
    }

}
