/*
 * Read-only entry of the contribution ranking: user identity fields plus the contributed coin
 * amount in goldcoin.
 */
package tv.garvoza.play.bean;

/**
 * 贡献榜中的一位用户及其贡献的金币数
 */
public class RecommendExpertBean {
    private long memberid;
    private String nickname;
    private String avatar;
    private String desc;
    /**
     * isfocus, level and ytypevt are plain ints whose values this class does not interpret.
     */
    private int isfocus;
    private int level;
    private int ytypevt;
    private long goldcoin;

    public long getMemberid() {
        return memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDesc() {
        return desc;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public int getLevel() {
        return level;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public long getGoldcoin() {
        return goldcoin;
    }
}
