/*
 * Fetches a page of playback viewers, up to 200 per page, for the LiveBean's scid and removes
 * entries matching that bean's memberid. Unlike the online-members request, start has no in-flight
 * guard. Each call replaces liveBean and issues a new request.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.UserBean;

/**
 * 回放-获取在线用户请求、返回处理
 */

public abstract class PlaybackMembersRequest extends BaseHttp<ResponseDataBean<UserBean>> {
	private LiveBean liveBean;
	
	@Override
	public String getPath() {
		return "/live/api/get_live_playback_members";
	}
	
	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<ResponseDataBean<UserBean>>>(){}.getType();
		responseBean = new Gson().fromJson(result, type);
		if(responseBean != null && responseBean.getData() != null){
			List<UserBean> beans = responseBean.getData().getList(); 
			// Iterates from the end so that removals do not skip the element that slides into the
			// removed slot.
			for(int i=beans.size()-1; i>=0; i--){
				UserBean bean = beans.get(i);
				if(bean.getMemberid() == liveBean.getMemberid()){
					beans.remove(i);
				}
			}
		}
	}

	/**
	 * liveBean must not be null, because its scid is read here and its memberid is read later in
	 * onRequestResult.
	 */
	public void start(LiveBean liveBean, int page){
		this.liveBean = liveBean;
		Map<String, String> map = new HashMap<>(); 
		map.put("page", String.valueOf(page));
		map.put("scid", liveBean.getScid()); 
		map.put("limit", "200"); 
		startRequest(map);
	}
}
