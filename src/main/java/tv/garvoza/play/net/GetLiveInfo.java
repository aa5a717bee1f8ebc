/*
 * Fetches the LiveBean for a member id; subclasses read it in onFinish, where data is null and
 * isSuccess false when no bean was parsed.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.LiveBean;

/**
 * 主播当前的直播
 */

public abstract class GetLiveInfo extends BaseHttp<LiveBean> {
	@Override
	public String getPath() {
		return "/live/api/get_live_info";
	}

	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<LiveBean>>() {
		}.getType();
		responseBean = new Gson().fromJson(result, type);
	}

	/**
	 * The id goes out as a decimal string under memberid, the only parameter.
	 */
	public void start(long memberid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberid", String.valueOf(memberid));
		startRequest(map);
	}
}
