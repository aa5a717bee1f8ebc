/*
 * Fetches one page of online members for a live room, at most 50 per page, and drops the
 * LiveBean's own member from the returned list. start stores the LiveBean and raises isStart, so
 * later start calls are ignored until onFinish clears the flag. onRequestResult parses the JSON
 * into responseBean and then filters the list by that stored bean's memberid.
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
 * 在线成员请求、返回处理
 */

public abstract class OnlineMembersRequest extends BaseHttp<ResponseDataBean<UserBean>> {
	private LiveBean liveBean;
	/**
	 * Guards against overlapping requests. It is set in start and cleared only in onFinish.
	 */
	private boolean isStart;
	
	@Override
	public String getPath() {
		return "/live/api/get_live_online_members";
	}
	
	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<ResponseDataBean<UserBean>>>(){}.getType();
		responseBean = new Gson().fromJson(result, type); 
		if(responseBean != null && responseBean.getData() != null){
			List<UserBean> beans = responseBean.getData().getList(); 
			// Walks the list backwards so that removing index i does not shift entries still to be
			// checked. For example, with three items and a match at index 1, index 0 is still
			// visited next.
			for(int i=beans.size()-1; i>=0; i--){
				UserBean bean = beans.get(i);
				if(bean.getMemberid() == liveBean.getMemberid()){
					beans.remove(i);
				}
			}
		}
	}

	@Override
	public void onFinish(boolean isSuccess, String msg, ResponseDataBean<UserBean> data) {
		isStart = false;
	}
	
	public void start(LiveBean liveBean, int page){
		if(!isStart){
			this.liveBean = liveBean;
			isStart = true;
			Map<String, String> map = new HashMap<>(); 
			map.put("page", String.valueOf(page));
			map.put("scid", liveBean.getScid()); 
			map.put("limit", "50"); 
			startRequestForChildThread(map, null, null); 
		}
	}
}
