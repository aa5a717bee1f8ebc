/*
 * Loads a RoomMemberBean for one member in a given anchor's room, posting both ids as decimal
 * strings. Subclasses receive the bean in onFinish.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.RoomMemberBean;

/**
 * 直播间内用户资料卡（在主播 anchorid 的直播间里）
 */

public abstract class GetRoomMemberRequest extends BaseHttp<RoomMemberBean> {
	@Override
	public String getPath() {
		return "/member/api/get_room_member";
	}

	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<RoomMemberBean>>() {
		}.getType();
		responseBean = new Gson().fromJson(result, type);
	}

	/**
	 * Both parameters are long, so swapped arguments still compile; memberid comes first and
	 * anchorid second.
	 */
	public void start(long memberid, long anchorid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberid", String.valueOf(memberid));
		map.put("anchorid", String.valueOf(anchorid));
		startRequest(map);
	}
}
