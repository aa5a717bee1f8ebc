/*
 * Posts the stream scid and an integer save flag to the finish_live_video path. The reply is
 * parsed into a SaveVideoBean held in responseBean.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.SaveVideoBean;

/**
 * 保存回放请求、返回处理
 */

public abstract class SaveVideoRequest extends BaseHttp<SaveVideoBean> {
	
	@Override
	public String getPath() {
		return "/live/api/finish_live_video";
	}
	
	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<SaveVideoBean>>(){}.getType();
		responseBean = new Gson().fromJson(result, type); 
	}

	public void start(String scid, int save){
		Map<String, String> map = new HashMap<>(); 
		map.put("scid", scid); 
		// save is sent as its decimal text, so 1 becomes "1".
		map.put("save", String.valueOf(save));
		startRequest(map); 
	}
}
