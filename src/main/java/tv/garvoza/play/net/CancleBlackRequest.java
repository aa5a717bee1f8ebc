/*
 * Posts one member id to the cancel-black endpoint and parses the reply into a map keyed by member
 * id. Callers subclass it to receive the result in onFinish.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * 取消禁言。data 为 {被禁言者id: 0}
 */

public abstract class CancleBlackRequest extends BaseHttp<Map<Long, Integer>> {
	@Override
	public String getPath() {
		return "/member/api/cancle_black";
	}

	@Override
	public void onRequestResult(String result) {
		// The anonymous TypeToken subclass keeps the full generic type, so Gson turns the JSON
		// keys into Long.
		Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
		}.getType();
		responseBean = new Gson().fromJson(result, type);
	}

	public void start(long memberid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberid", String.valueOf(memberid));
		// BaseHttp passes the parsed reply on to onFinish.
		startRequest(map);
	}
}
