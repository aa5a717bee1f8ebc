/*
 * Cancels following a user by sending the user's id as friendid to the cancle_follow path. The
 * reply is parsed as a ResponseBean holding an Integer.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * 取消关注
 */

public abstract class UnFollowRequest extends BaseHttp<Integer> {
	@Override
	public String getPath() {
		return "/member/api/cancle_follow";
	}

	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<Integer>>() {
		}.getType();
		responseBean = new Gson().fromJson(result, type);
	}

	public void start(Long id) {
		Map<String, String> map = new HashMap<String, String>();
		// String.valueOf on a null Long returns the text null rather than throwing, so a null id
		// is sent as "null".
		map.put("friendid", String.valueOf(id));
		startRequest(map);
	}
}
