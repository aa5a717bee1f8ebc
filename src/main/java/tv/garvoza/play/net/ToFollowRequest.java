/*
 * Follows a member by posting the id to the to-follow endpoint; the reply is parsed into a map
 * keyed by member id for onFinish in a subclass.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * 关注。data 为 {被关注者id: 1}
 */

public abstract class ToFollowRequest extends BaseHttp<Map<Long, Integer>> {
	@Override
	public String getPath() {
		return "/member/api/to_follow";
	}

	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
		}.getType();
		responseBean = new Gson().fromJson(result, type);
	}

	public void start(long memberid) {
		Map<String, String> map = new HashMap<String, String>();
		// The parameter is named memberid, but it is sent under friendid.
		map.put("friendid", String.valueOf(memberid));
		startRequest(map);
	}
}
