/*
 * Read-only profile card for a room member, including a list of LiveBean entries for cover
 * pictures. The counts and coin totals are longs; flags such as isblack and isfocus are ints whose
 * values this class does not interpret.
 */
package tv.garvoza.play.bean;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;

/**
 * 直播间用户资料卡：等级、性别、签名、收送金币、粉丝与关注数、关注/禁言状态和直播封面
 */
public class RoomMemberBean {
    private String desc;
    private long fanstotal;
    private long focustotal;
    private int isblack;
    private int isfocus;
    private int level;
    /**
     * May be null if never filled; check it before use.
     */
    private List<LiveBean> pictures;
    private long receive_goldcoin;
    private long sent_goldcoin;
    private int sex;

    public String getDesc() {
        return desc;
    }

    public long getFanstotal() {
        return fanstotal;
    }

    public long getFocustotal() {
        return focustotal;
    }

    public int getIsblack() {
        return isblack;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public int getLevel() {
        return level;
    }

    public List<LiveBean> getPictures() {
        return pictures;
    }

    public long getReceive_goldcoin() {
        return receive_goldcoin;
    }

    public long getSent_goldcoin() {
        return sent_goldcoin;
    }

    public int getSex() {
        return sex;
    }
}
