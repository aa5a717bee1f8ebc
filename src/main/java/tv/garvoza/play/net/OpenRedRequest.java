/*
 * Opens a red packet by posting a single payparams field to a fixed pay URL. start gathers the
 * fields, setting memberid to the same value as toid and paytime to the current millisecond clock.
 * getSecParams turns those fields into a query string, appends a SignUtil signature, and encrypts
 * the result with XXTEA under the ConstantKey key. The reply is parsed into an OpenRedBean, and
 * onFinish does nothing here.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.XXTEA;
import tv.garvoza.play.bean.OpenRedBean;
import tv.garvoza.play.util.SignUtil;

/**
 * 打开红包请求、返回处理
 */

public class OpenRedRequest extends BaseHttp<OpenRedBean> {
	
	@Override
	public String getRequestUrl() {
		return String.format("%s%s", BASE_PROTOCOL, "pay.service.example/redPacket/api/open");
	}
	
	@Override
	public String getPath() {
		return "";
	}
	
	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<OpenRedBean>>(){}.getType();
		responseBean = new Gson().fromJson(result, type);
	}

	@Override
	public void onFinish(boolean isSuccess, String msg, OpenRedBean data) {
	}
	
	public void start(String updateip, String toid, String scid, String giftid, final String fromid, String timestamp){
		Map<String, String> map = new HashMap<>();
		map.put("updateip", updateip);
		map.put("toid", toid);
		map.put("memberid", toid);
		map.put("scid", scid);
		map.put("giftid", giftid);
		map.put("fromid", fromid);
		map.put("devicetype", "1");
		map.put("timestamp", timestamp);
		// paytime is read once at call time, so the signed map and the encrypted text carry the
		// same value.
		map.put("paytime", String.valueOf(System.currentTimeMillis())); 
		Map<String, String> params = new HashMap<>();
		params.put("payparams", getSecParams(map));
		startRequest(params);
	}
	
	private String getSecParams(Map<String, String> signMap){
		// Builds key=value pairs joined by & in a fixed order and ends with a sign computed over
		// the same map. Values are appended as they are, so a null entry becomes the text null.
		StringBuilder secData = new StringBuilder();
		secData.append("toid=").append(signMap.get("toid"));
		secData.append("&fromid=").append(signMap.get("fromid"));
		secData.append("&giftid=").append(signMap.get("giftid"));
		secData.append("&memberid=").append(signMap.get("memberid"));
		secData.append("&updateip=").append(signMap.get("updateip"));
		secData.append("&scid=").append(signMap.get("scid"));
		secData.append("&devicetype=").append(signMap.get("devicetype"));
		secData.append("&paytime=").append(signMap.get("paytime"));
		secData.append("&timestamp=").append(signMap.get("timestamp"));
		secData.append("&sign=").append(SignUtil.getSign(signMap));
		
		String secParams;
		try {
			secParams = XXTEA.encrypt(secData.toString(), ConstantKey.getKey563());
		} catch (Exception e) {
			// If encryption fails, the exception is only printed. start still sends the request,
			// with an empty payparams value.
			secParams = ""; 
			e.printStackTrace();
		}
		return secParams;
	}
}
