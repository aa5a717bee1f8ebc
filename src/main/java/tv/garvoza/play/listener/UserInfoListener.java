/*
 * A single callback taking a UserBean; AnimPopView builds one from a gift's sender.
 */
package tv.garvoza.play.listener;

import tv.garvoza.play.bean.UserBean;

/**
 * 点击用户头像，显示用户信息
 */
public interface UserInfoListener {

	void onGetUserInfo(UserBean bean);
}
