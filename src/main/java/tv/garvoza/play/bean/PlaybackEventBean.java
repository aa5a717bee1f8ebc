/*
 * Read-only record of one replayed event, with the sender's ids, nickname and avatar and the
 * message content.
 */
package tv.garvoza.play.bean;

/**
 * 回放事件：type 0 为聊天
 */
public class PlaybackEventBean {
    private int type;
    private String content;
    private String nickname;
    /**
     * did is a String while memberid is a long; the two are separate fields and never derived from
     * each other.
     */
    private String did;
    private long memberid;
    private String avatar;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDid() {
        return did;
    }

    public long getMemberid() {
        return memberid;
    }

    public String getAvatar() {
        return avatar;
    }
}
