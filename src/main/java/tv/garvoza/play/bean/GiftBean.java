/*
 * Holds one gift record: the gift's own data such as cost, rewards, media URLs, ordering values
 * and timestamps, the sender's details, and red packet values. It moves between Android components
 * as a Parcelable. writeToParcel writes the fields in a fixed order, and both the Parcel
 * constructor behind CREATOR and readFromParcel read them back in exactly that order and with the
 * same types. Every field except isOpen belongs to that sequence, so isOpen is false in any copy
 * rebuilt from a parcel. A change to a field's type or place has to be made the same way in all
 * three methods.
 */
package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftBean implements Parcelable {
    private int giftid;             //礼物id
    private int giftamount;         //礼物数量
    private String name;            //礼物名称
    private int goldcoin;           //需要花费的金币数
    private long diamond;           //通过该礼物获得的钻石数
    private int experience;         //增加的用户等级经验
    private int popularity;         //增加的主播人气值
    private int category;           //礼物所属分类
    private int type;               //礼物类型
    private int isbursts;           //0 没有特效 1 会有爆炸效果
    private String cover;           //封面url
    private String fileurl;         //文件下载地址
    private int status;             //状态
    private int listorder;          //排序值
    private long updatetime;        //修改时间
    private long createtime;        //创建时间
    /**
     * Kept as an int 0/1, like isfold, rather than a boolean, so it goes through writeInt and
     * readInt along with the other flag fields.
     */
    private int isChecked;          //礼物是否选中 0 未选中   1 选中
    private int isfold;             //是否收起  0 不折叠   1 折叠
    private int animationtype;      //是否需要动画

    private int childtype;          //是否是子礼物  0 否 1 是
    private String nickname;        //赠送者用户名
    private String avatar;          //赠送者头像
    private long memberid;          //赠送者memberid
    private long diamonds;          //赠送者钻石
    private long goldcoins;         //赠送者银币数
    /**
     * message, level, ytypename, ytypevt and timestamp are parceled in that order, between
     * goldcoins and packetGoldCoin.
     */
    private String message;

    private int level;
    private String ytypename;
    private int ytypevt;
    private long timestamp;

    private int packetGoldCoin;//红包金额

    /**
     * count is the last value in the parcel layout. A new parceled field added after it must be
     * written and read after it too.
     */
    private int count;

    /**
     * Exists only in memory: none of the three parcel methods touches it, so it resets to false on
     * any parcel round trip.
     */
    private boolean isOpen;//标记红包是否被打开过

    public int getGiftamount() {
        return giftamount;
    }

    public void setGiftamount(int giftamount) {
        this.giftamount = giftamount;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(int goldcoin) {
        this.goldcoin = goldcoin;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsbursts() {
        return isbursts;
    }

    public void setIsbursts(int isbursts) {
        this.isbursts = isbursts;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getListorder() {
        return listorder;
    }

    public void setListorder(int listorder) {
        this.listorder = listorder;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public int getIsfold() {
        return isfold;
    }

    public void setIsfold(int isfold) {
        this.isfold = isfold;
    }

    public int getAnimationtype() {
        return animationtype;
    }

    public void setAnimationtype(int animationtype) {
        this.animationtype = animationtype;
    }

    public int getChildtype() {
        return childtype;
    }

    public void setChildtype(int childtype) {
        this.childtype = childtype;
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

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Leaves every field at its Java default (0, null or false) for code that fills the bean
     * through its setters.
     */
    public GiftBean() {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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
     * Parcel values carry no names, so only order and call type (readInt, readLong, readString)
     * tie each value to a field. This sequence must match writeToParcel call for call.
     */
    protected GiftBean(Parcel in) {
        giftid = in.readInt();
        giftamount = in.readInt();
        name = in.readString();
        goldcoin = in.readInt();
        // diamond, updatetime, createtime, memberid, diamonds, goldcoins and timestamp are longs
        // read with readLong. Reading any of them with readInt would misalign every value that
        // follows.
        diamond = in.readLong();
        experience = in.readInt();
        popularity = in.readInt();
        category = in.readInt();
        type = in.readInt();
        isbursts = in.readInt();
        // Strings may be null, because Parcel.writeString records null and readString returns it
        // as null.
        cover = in.readString();
        fileurl = in.readString();
        status = in.readInt();
        listorder = in.readInt();
        updatetime = in.readLong();
        createtime = in.readLong();
        isChecked = in.readInt();
        isfold = in.readInt();
        animationtype = in.readInt();
        childtype = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        memberid = in.readLong();
        diamonds = in.readLong();
        goldcoins = in.readLong();
        message = in.readString();
        level = in.readInt();
        ytypename = in.readString();
        ytypevt = in.readInt();
        timestamp = in.readLong();
        packetGoldCoin = in.readInt();
        // Reading stops here, matching the last writeInt in writeToParcel.
        count = in.readInt();
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getpacketGoldCoin() {
        return packetGoldCoin;
    }

    public void setpacketGoldCoin(int packetGoldCoin) {
        this.packetGoldCoin = packetGoldCoin;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds only primitives and strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call order defines the parcel layout that the constructor and readFromParcel
        // mirror. The flags argument is not consulted.
        dest.writeInt(giftid);
        dest.writeInt(giftamount);
        dest.writeString(name);
        dest.writeInt(goldcoin);
        dest.writeLong(diamond);
        dest.writeInt(experience);
        dest.writeInt(popularity);
        dest.writeInt(category);
        dest.writeInt(type);
        dest.writeInt(isbursts);
        // cover and fileurl follow isbursts as two strings. Swapping them on one side only would
        // put each URL in the other field.
        dest.writeString(cover);
        dest.writeString(fileurl);
        dest.writeInt(status);
        dest.writeInt(listorder);
        dest.writeLong(updatetime);
        dest.writeLong(createtime);
        dest.writeInt(isChecked);
        dest.writeInt(isfold);
        dest.writeInt(animationtype);
        dest.writeInt(childtype);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeLong(memberid);
        dest.writeLong(diamonds);
        dest.writeLong(goldcoins);
        dest.writeString(message);
        dest.writeInt(level);
        dest.writeString(ytypename);
        dest.writeInt(ytypevt);
        dest.writeLong(timestamp);
        dest.writeInt(packetGoldCoin);
        // count is written last. Appending a field means adding its write after this line and its
        // read after count in both readers.
        dest.writeInt(count);
    }

    /**
     * Refills this existing instance from a parcel positioned at the start of a GiftBean,
     * overwriting every parceled field in constructor order. isOpen keeps whatever value the
     * instance already had.
     */
    public void readFromParcel(Parcel source) {
        giftid = source.readInt();
        giftamount = source.readInt();
        name = source.readString();
        goldcoin = source.readInt();
        diamond = source.readLong();
        experience = source.readInt();
        popularity = source.readInt();
        category = source.readInt();
        type = source.readInt();
        isbursts = source.readInt();
        cover = source.readString();
        fileurl = source.readString();
        status = source.readInt();
        listorder = source.readInt();
        updatetime = source.readLong();
        createtime = source.readLong();
        isChecked = source.readInt();
        isfold = source.readInt();
        animationtype = source.readInt();
        childtype = source.readInt();
        nickname = source.readString();
        avatar = source.readString();
        memberid = source.readLong();
        diamonds = source.readLong();
        goldcoins = source.readLong();
        message = source.readString();
        level = source.readInt();
        ytypename = source.readString();
        ytypevt = source.readInt();
        timestamp = source.readLong();
        packetGoldCoin = source.readInt();
        count = source.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild GiftBean objects
     * from a parcel, so it must keep that name.
     */
    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel in) {
            return new GiftBean(in);
        }

        @Override
        public GiftBean[] newArray(int size) {
            // Returns an array of the requested size holding only nulls, for the framework to
            // fill.
            return new GiftBean[size];
        }
    };
}
