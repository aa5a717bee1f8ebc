/*
 * Mutable, Parcelable record of one room user that can be passed between components through a
 * Parcel. All twelve fields have getters, and all but scid and online have setters, so those two
 * are only filled from a Parcel or from outside this class.
 */
package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user in the room: from the IM enter/leave packets and the member lists. The Parcel
 * constructor and writeToParcel handle the same fields in the same order.
 */
public class UserBean implements Parcelable {
    private long memberid;
    private String nickname;
    private String avatar;
    private String desc;
    private int isfocus;
    private int level;
    private String scid;
    /**
     * A double written with writeDouble; changing its type means changing both Parcel methods.
     */
    private double score;
    private int sex;
    private int online;
    private String ytypename;
    private int ytypevt;

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getScid() {
        return scid;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getOnline() {
        return online;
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

    /**
     * Leaves every field at zero or null.
     */
    public UserBean() {
    }

    /**
     * The read order must match writeToParcel exactly: long, three strings, two ints, string,
     * double, two ints, string, int.
     */
    protected UserBean(Parcel in) {
        memberid = in.readLong();
        nickname = in.readString();
        avatar = in.readString();
        desc = in.readString();
        isfocus = in.readInt();
        level = in.readInt();
        scid = in.readString();
        score = in.readDouble();
        sex = in.readInt();
        online = in.readInt();
        ytypename = in.readString();
        ytypevt = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor.
        dest.writeLong(memberid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(desc);
        dest.writeInt(isfocus);
        dest.writeInt(level);
        dest.writeString(scid);
        dest.writeDouble(score);
        dest.writeInt(sex);
        dest.writeInt(online);
        dest.writeString(ytypename);
        dest.writeInt(ytypevt);
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild UserBean objects and
     * arrays.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            // Returns an array of nulls for the Parcel code to fill.
            return new UserBean[size];
        }
    };
}
