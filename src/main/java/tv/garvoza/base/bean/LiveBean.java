/*
 * Holds one broadcast or recording record: identity, author, category, text, stream address
 * strings, location, timing, counters and a nested CoverBean. It travels between components as a
 * Parcelable. A Parcel stores no field names, so writeToParcel and the Parcel constructor must
 * list every field in the same order with matching primitive calls. Some fields, such as type,
 * rtmpurl, address, tags, filesize and the two has_ flags, have setters but no getters. They are
 * still written and read in the Parcel.
 */
package tv.garvoza.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播/回放信息
 */
public class LiveBean implements Parcelable {

	private String scid;
	private long memberid;
	private String nickname;
	private String avatar;
	private int ytypevt;
	private String ytypename;
	private String desc;
	private String title;
	private int status;// 大于10为回放
	private int type;
	/**
	 * Written with writeParcelable, so a null covers round-trips as null.
	 */
	private CoverBean covers;
	private String playurl;
	private String m3u8url;
	private String flvurl;
	private String rtmpurl;
	private String linkurl;
	private String address;
	private String tags;
	private double lon;
	private double lat;
	private long createip;
	private long createtime;// 秒
	private long updatetime;
	private long duration;
	private long filesize;
	/**
	 * The five counters are stored exactly as given. Nothing here keeps them non-negative or in
	 * step with has_praise and has_comment.
	 */
	private int online;
	private int views;
	private int looks;
	private int praise_count;
	private int comment_count;
	private boolean has_praise;
	private boolean has_comment;
	private int isfocus;

	/**
	 * Leaves references null, numbers at 0 and both flags false until the setters run.
	 */
	public LiveBean() {
	}

	/**
	 * Rebuilds the bean in exactly the sequence writeToParcel used, from scid through isfocus.
	 * Reading one field out of place shifts every later value. For example, swapping the readInt
	 * calls for status and type would silently exchange those two numbers.
	 */
	protected LiveBean(Parcel in) {
		scid = in.readString();
		memberid = in.readLong();
		nickname = in.readString();
		avatar = in.readString();
		ytypevt = in.readInt();
		ytypename = in.readString();
		desc = in.readString();
		title = in.readString();
		status = in.readInt();
		type = in.readInt();
		// Passes CoverBean's class loader so the nested object can be found and rebuilt through
		// its CREATOR.
		covers = in.readParcelable(CoverBean.class.getClassLoader());
		playurl = in.readString();
		m3u8url = in.readString();
		flvurl = in.readString();
		rtmpurl = in.readString();
		linkurl = in.readString();
		address = in.readString();
		tags = in.readString();
		lon = in.readDouble();
		lat = in.readDouble();
		createip = in.readLong();
		createtime = in.readLong();
		updatetime = in.readLong();
		duration = in.readLong();
		filesize = in.readLong();
		online = in.readInt();
		views = in.readInt();
		looks = in.readInt();
		praise_count = in.readInt();
		comment_count = in.readInt();
		// Any non-zero byte reads as true, and writeToParcel only ever writes 1 or 0.
		has_praise = in.readByte() != 0;
		has_comment = in.readByte() != 0;
		isfocus = in.readInt();
	}

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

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

	public int getYtypevt() {
		return ytypevt;
	}

	public void setYtypevt(int ytypevt) {
		this.ytypevt = ytypevt;
	}

	public String getYtypename() {
		return ytypename;
	}

	public void setYtypename(String ytypename) {
		this.ytypename = ytypename;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public CoverBean getCovers() {
		return covers;
	}

	public void setCovers(CoverBean covers) {
		this.covers = covers;
	}

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public String getM3u8url() {
		return m3u8url;
	}

	public void setM3u8url(String m3u8url) {
		this.m3u8url = m3u8url;
	}

	public String getFlvurl() {
		return flvurl;
	}

	public void setFlvurl(String flvurl) {
		this.flvurl = flvurl;
	}

	public void setRtmpurl(String rtmpurl) {
		this.rtmpurl = rtmpurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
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

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public void setLooks(int looks) {
		this.looks = looks;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public void setHas_praise(boolean has_praise) {
		this.has_praise = has_praise;
	}

	public void setHas_comment(boolean has_comment) {
		this.has_comment = has_comment;
	}

	public int getIsfocus() {
		return isfocus;
	}

	public void setIsfocus(int isfocus) {
		this.isfocus = isfocus;
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract for the Parcel constructor. A new field must go in the same
		// position in both, using the write and read calls for its type.
		dest.writeString(scid);
		dest.writeLong(memberid);
		dest.writeString(nickname);
		dest.writeString(avatar);
		dest.writeInt(ytypevt);
		dest.writeString(ytypename);
		dest.writeString(desc);
		dest.writeString(title);
		dest.writeInt(status);
		dest.writeInt(type);
		// flags pass through to CoverBean.writeToParcel, which ignores them.
		dest.writeParcelable(covers, flags);
		dest.writeString(playurl);
		dest.writeString(m3u8url);
		dest.writeString(flvurl);
		dest.writeString(rtmpurl);
		dest.writeString(linkurl);
		dest.writeString(address);
		dest.writeString(tags);
		dest.writeDouble(lon);
		dest.writeDouble(lat);
		dest.writeLong(createip);
		dest.writeLong(createtime);
		dest.writeLong(updatetime);
		dest.writeLong(duration);
		dest.writeLong(filesize);
		dest.writeInt(online);
		dest.writeInt(views);
		dest.writeInt(looks);
		dest.writeInt(praise_count);
		dest.writeInt(comment_count);
		dest.writeByte((byte) (has_praise ? 1 : 0));
		dest.writeByte((byte) (has_comment ? 1 : 0));
		dest.writeInt(isfocus);
	}

	/**
	 * Android looks up this static field to rebuild LiveBean objects and arrays from a Parcel.
	 */
	public static final Creator<LiveBean> CREATOR = new Creator<LiveBean>() {
		@Override
		public LiveBean createFromParcel(Parcel in) {
			return new LiveBean(in);
		}

		@Override
		public LiveBean[] newArray(int size) {
			return new LiveBean[size];
		}
	};
}
