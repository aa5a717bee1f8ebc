/*
 * Sends a report on a stream as member id, scid and reason, and ignores the outcome. The class is
 * concrete, so it can be created with new and started directly.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * 举报直播
 */

public class FeedbackRequest extends BaseHttp<Object> {
	@Override
	public String getPath() {
		return "/member/api/report";
	}

	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<Object>>() {
		}.getType();
		responseBean = new Gson().fromJson(result, type);
	}

	/**
	 * Empty, so success and failure are both dropped and a failed report produces no visible
	 * response.
	 */
	@Override
	public void onFinish(boolean isSuccess, String msg, Object data) {
	}

	/**
	 * reason is sent as given, and a null scid or reason is still put into the map.
	 */
	public void reportVideo(long memberid, String scid, String reason) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberid", String.valueOf(memberid));
		map.put("scid", scid);
		map.put("reason", reason);
		startRequest(map);
	}
}
