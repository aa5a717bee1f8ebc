package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

/**
 * 获取直播间IM配置
 * <p/>
 * data holds host ("name" or "name:port"), read_timeout (seconds) and sdkcode. ChatService builds
 * this on a worker thread without a Looper, so it is not a BaseHttp (BaseDateRequest makes a
 * Handler when built): start() requests on the calling thread and onRequestFinish runs there.
 */
public abstract class GetLiveRoomConfig extends BaseHttpRequest {
	protected ResponseBean<Map<String, String>> responseBean;

	@Override
	public String getRequestUrl() {
		return BASE_PROTOCOL + BASE_DOMAIN + "/live/api/get_live_room_config";
	}

	@Override
	public void processResult(String result) {
		Type type = new TypeToken<ResponseBean<Map<String, String>>>() {
		}.getType();
		responseBean = new Gson().fromJson(result, type);
	}

	public void start() {
		startRequestForChildThread(null, null, null);
	}
}
