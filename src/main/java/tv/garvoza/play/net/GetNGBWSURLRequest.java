package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

/**
 * 取直播流地址前缀（http://…/live/）的加速节点
 * <p/>
 * GetNGBServer builds this on a worker thread without a Looper, so like GetLiveRoomConfig it is
 * not a BaseHttp: start() requests on the calling thread and finish runs there. data is the list
 * of node addresses to put after "http://".
 */
public abstract class GetNGBWSURLRequest extends BaseHttpRequest {
	private ResponseBean<String[]> responseBean;

	public abstract void finish(boolean isSuccess, String[] urls);

	@Override
	public String getRequestUrl() {
		return BASE_PROTOCOL + BASE_DOMAIN + "/live/api/get_ngb_ws_url";
	}

	@Override
	public void processResult(String result) {
		responseBean = new Gson().fromJson(result, new TypeToken<ResponseBean<String[]>>() {
		}.getType());
	}

	@Override
	protected void onRequestFinish() {
		finish(responseBean != null && responseBean.isSuccess(), responseBean == null ? null : responseBean.getData());
	}

	public void start(String url) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", url);
		startRequestForChildThread(map, null, null);
	}
}
