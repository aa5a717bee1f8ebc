/*
 * Carries one message: the sender's details, the text or gift data, and display styling. Styling
 * covers prefix and suffix text, their colors, a message color, and a danmaku flag with its
 * background color and alpha. It moves between components as a Parcelable. writeToParcel, the
 * Parcel constructor used by CREATOR, and readFromParcel must keep the same field order and types.
 * The nested GiftBean is outside that sequence and does not survive a round trip.
 */
package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgBean implements Parcelable{
    /**
     * Integer codes 1, 2 and 3 named TEXT, GIFT and SYSTEM. msgType is stored as a plain int, and
     * nothing in this class checks it against these codes.
     */
    public class MsgType {
        public static final int TEXT=1;
        public static final int GIFT=2;
        public static final int SYSTEM=3;
    }

    /**
     * msgType and mtype are separate ints, parceled one after the other with msgType first.
     */
    private int msgType;
    private int mtype;//消息类型
    /**
     * createip is a long and createtime follows it, so both use writeLong and readLong at the
     * start of the layout.
     */
    private long createip;
    private long createtime;
    private int sex;
    private String nickname;
    private String avatar;
    private String scid;
    private String content;
    private long memberid;

    private long ts;//时间戳
    private int giftid;
    private int giftnum;
    private int level;
    private long goldcoins;
    /**
     * Not written to or read from the parcel, so a MsgBean rebuilt from a parcel has bean null
     * even when the sender had set it.
     */
    private GiftBean bean;

    private String preffix;//发送者在昵称之前的描述
    private String suffix;//发送者在昵称之后的描述
    private String preffix_color;//第一个位置词汇的颜色
    private String suffix_color;//第二个位置词汇的颜色
    private String message_color;//消息体的颜色
    private String bg_color;//弹幕背景颜色
    /**
     * The only float in the layout, so it must stay paired as writeFloat and readFloat.
     */
    private float bg_alpha;//弹幕背景透明度
    /**
     * A boxed Boolean defaulting to false. The parcel stores it as one byte, 1 for true and 0 for
     * false. Because it is unboxed when written, it must hold a non-null value by then.
     */
    private Boolean isDanmaku=false;//是否是弹幕
    private String ytypename;
    private int ytypevt;
    private String button;//按钮跳转规则

    public GiftBean getBean() {
        return bean;
    }

    public void setBean(GiftBean bean) {
        this.bean = bean;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public long getCreateip() {
        return createip;
    }

    public void setCreateip(long createip) {
        this.createip = createip;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getGiftnum() {
        return giftnum;
    }

    public void setGiftnum(int giftnum) {
        this.giftnum = giftnum;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Leaves numeric fields at 0 and object fields null, except isDanmaku, which starts as false.
     */
    public MsgBean() {
    }

    /**
     * Reads in the exact order of writeToParcel. Values are matched to fields only by position and
     * read type, so every long, float, byte and string has to line up.
     */
    protected MsgBean(Parcel in) {
        msgType = in.readInt();
        mtype = in.readInt();
        createip = in.readLong();
        createtime = in.readLong();
        sex = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        scid = in.readString();
        content = in.readString();
        memberid = in.readLong();
        ts = in.readLong();
        giftid = in.readInt();
        giftnum = in.readInt();
        level = in.readInt();
        goldcoins = in.readLong();
        preffix = in.readString();
        suffix = in.readString();
        preffix_color = in.readString();
        suffix_color = in.readString();
        message_color = in.readString();
        bg_color = in.readString();
        bg_alpha = in.readFloat();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        isDanmaku = in.readByte()!=0;
        ytypename=in.readString();
        // ytypevt and button are the last two values, after ytypename, so a field added after them
        // must also go last in the writer.
        ytypevt=in.readInt();
        button=in.readString();
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public String getPreffix() {
        return preffix;
    }

    public void setPreffix(String preffix) {
        this.preffix = preffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPreffix_color() {
        return preffix_color;
    }

    public void setPreffix_color(String preffix_color) {
        this.preffix_color = preffix_color;
    }

    public String getSuffix_color() {
        return suffix_color;
    }

    public void setSuffix_color(String suffix_color) {
        this.suffix_color = suffix_color;
    }

    public String getMessage_color() {
        return message_color;
    }

    public void setMessage_color(String message_color) {
        this.message_color = message_color;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public float getBg_alpha() {
        return bg_alpha;
    }

    public void setBg_alpha(float bg_alpha) {
        this.bg_alpha = bg_alpha;
    }

    /**
     * Returns the boxed value as stored, false unless a setter changed it.
     */
    public Boolean getDanmaku() {
        return isDanmaku;
    }

    public void setDanmaku(Boolean danmaku) {
        isDanmaku = danmaku;
    }

    public String getYtypename() {
        return ytypename;
    }

    public void setYtypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds only primitives and strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call order is the parcel layout, and both readers follow it. The flags argument is
        // not used.
        dest.writeInt(msgType);
        dest.writeInt(mtype);
        dest.writeLong(createip);
        dest.writeLong(createtime);
        dest.writeInt(sex);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(scid);
        dest.writeString(content);
        dest.writeLong(memberid);
        dest.writeLong(ts);
        dest.writeInt(giftid);
        dest.writeInt(giftnum);
        dest.writeInt(level);
        dest.writeLong(goldcoins);
        dest.writeString(preffix);
        dest.writeString(suffix);
        dest.writeString(preffix_color);
        dest.writeString(suffix_color);
        dest.writeString(message_color);
        dest.writeString(bg_color);
        dest.writeFloat(bg_alpha);
        // Converts the Boolean to a single byte: true writes 1 and false writes 0.
        dest.writeByte((byte) (isDanmaku ? 1 : 0));
        dest.writeString(ytypename);
        dest.writeInt(ytypevt);
        dest.writeString(button);
    }

    /**
     * Android finds this public static field by the name CREATOR when rebuilding MsgBean objects
     * or arrays, so it must keep that name.
     */
    public static final Creator<MsgBean> CREATOR = new Creator<MsgBean>() {
        @Override
        public MsgBean createFromParcel(Parcel in) {
            return new MsgBean(in);
        }

        @Override
        public MsgBean[] newArray(int size) {
            return new MsgBean[size];
        }
    };

    /**
     * Overwrites every parceled field of this existing instance in constructor order. bean is left
     * as it was.
     */
    public void readFromParcel(Parcel source) {
        msgType = source.readInt();
        mtype = source.readInt();
        createip = source.readLong();
        createtime = source.readLong();
        sex = source.readInt();
        nickname = source.readString();
        avatar = source.readString();
        scid = source.readString();
        content = source.readString();
        memberid = source.readLong();
        ts = source.readLong();
        giftid = source.readInt();
        giftnum = source.readInt();
        level = source.readInt();
        goldcoins = source.readLong();
        preffix = source.readString();
        suffix = source.readString();
        preffix_color = source.readString();
        suffix_color = source.readString();
        message_color = source.readString();
        bg_color = source.readString();
        bg_alpha = source.readFloat();
        isDanmaku = source.readByte()!=0;
        ytypename=source.readString();
        ytypevt=source.readInt();
        button=source.readString();
    }
}
