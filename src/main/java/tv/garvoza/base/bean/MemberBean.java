/*
 * Keeps the signed-in member as one lazily created instance, persisted as JSON under the key
 * member in UserDefaults. getInstance restores it from that JSON on first use. login replaces both
 * the in-memory instance and the stored JSON, so later restarts see the same member.
 */
package tv.garvoza.base.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import tv.garvoza.base.util.UserDefaults;

/**
 * 当前登录用户，保存在UserDefaults中，重启后仍有效
 */
public class MemberBean {

	private static final String KEY_MEMBER = "member";

	private static MemberBean instance;

	private long memberid;
	private String accesstoken;
	private long lastloginip;
	private String nickname;
	private String avatar;
	private String desc;
	private int sex;
	private int level;
	private int isfocus;
	private String ytypename;
	private int ytypevt;

	public static synchronized MemberBean getInstance() {
		if (instance == null) {
			// Gson returns null for null input, and that case falls through to an empty bean with
			// memberid 0.
			instance = new Gson().fromJson(UserDefaults.getString(KEY_MEMBER), MemberBean.class);
			if (instance == null) {
				instance = new MemberBean();
			}
		}
		return instance;
	}

	public static boolean isLogin() {
		MemberBean bean = getInstance();
		// Both checks must pass. An empty bean, such as the one saved at logout, has memberid 0
		// and fails the first.
		return bean.memberid != 0 && !TextUtils.isEmpty(bean.accesstoken);
	}

	/** 保存为当前用户；退出登录时传入空的MemberBean */
	public static synchronized void login(MemberBean bean) {
		instance = bean;
		// Saved at once, so the next process start restores this bean through getInstance.
		UserDefaults.setString(KEY_MEMBER, new Gson().toJson(bean));
	}

	public long getMemberid() {
		return memberid;
	}

	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public long getLastloginip() {
		return lastloginip;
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

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setIsfocus(int isfocus) {
		this.isfocus = isfocus;
	}

	public String getYtypename() {
		return ytypename;
	}

	public int getYtypevt() {
		return ytypevt;
	}
}
