/*
 * Declares callbacks that open a member's profile or contribution view, start a recharge, or share
 * a live item.
 */
package tv.garvoza.base.protocol;

import android.content.Context;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;

public interface JumpAction {
	public void gotoPersonalInfoActivity(Context context, MemberBean memberBean);
	public void gotoContributionFragment(Context context, long currentMemberId);
	public void gotoRecharge();
	public void share(Context context,LiveBean liveBean);
}
