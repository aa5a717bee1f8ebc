/*
 * Carries a member id as a long and an int focus value, each with a getter and a setter.
 */
package tv.garvoza.base.bean.event;

/**
 * 关注状态变化，通过EventBus发送
 */
public class FollowEventBean {

	private long member;
	private int focus;

	public long getMember() {
		return member;
	}

	public void setMember(long member) {
		this.member = member;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}
}
