/*
 * Requests playback events for a recorded stream by sending scid and a ts value. The reply is
 * parsed into a ResponseDataBean of PlaybackEventBean and stored in responseBean.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.PlaybackEventBean;

/**
 * 回放-获取事件请求、返回处理
 */

public abstract class PlaybackEventRequest extends BaseHttp<ResponseDataBean<PlaybackEventBean>> {
	/**
	 * Records the ts passed to the latest start call.
	 */
	private long ts;
	
	@Override
	public String getPath() {
		return "/live/api/get_playback_event";
	}
	
	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<ResponseDataBean<PlaybackEventBean>>>(){}.getType();
		responseBean = new Gson().fromJson(result, type); 
	}

	public void start(String scid, long ts){
		this.ts = ts;
			Map<String, String> map = new HashMap<>(); 
			map.put("scid", scid); 
			// ts is sent as its decimal text, so 1500 becomes "1500".
			map.put("ts", String.valueOf(ts));
			startRequest(map); 
	}
}
