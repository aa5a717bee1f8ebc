/*
 * Posts one member id to the no-speak endpoint and parses the reply as a map keyed by member id.
 * The class is concrete, so new NoSpeakRequest().start(id) works without a subclass.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * 禁言（拉黑）。data 为 {被禁言者id: 1}
 */

public class NoSpeakRequest extends BaseHttp<Map<Long, Integer>> {
	@Override
	public String getPath() {
		return "/member/api/no_speak";
	}

	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
		}.getType();
		responseBean = new Gson().fromJson(result, type);
	}

	/**
	 * Empty, so the outcome is discarded unless a subclass overrides this method.
	 */
	@Override
	public void onFinish(boolean isSuccess, String msg, Map<Long, Integer> data) {
	}

	public void start(long memberid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberid", String.valueOf(memberid));
		startRequest(map);
	}
}
