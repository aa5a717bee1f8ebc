/*
 * Fetches one page of a member's contribution ranking as a paged ResponseDataBean of
 * RecommendExpertBean. Subclasses handle the result in onFinish.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.RecommendExpertBean;

/**
 * 贡献榜，每页20人
 */

public abstract class ContributionListRequest extends BaseHttp<ResponseDataBean<RecommendExpertBean>> {
	@Override
	public String getPath() {
		return "/member/api/get_contribution_list";
	}

	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<ResponseDataBean<RecommendExpertBean>>>() {
		}.getType();
		responseBean = new Gson().fromJson(result, type);
	}

	/**
	 * Returns this request, so the caller can hold a reference. page is passed through unchanged,
	 * and limit is fixed at 20, so a different page size has to be set here.
	 */
	public BaseHttp start(String memberid, int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberid", memberid);
		map.put("page", String.valueOf(page));
		map.put("limit", "20");
		startRequest(map);
		return this;
	}
}
