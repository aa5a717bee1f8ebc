/*
 * Buys a red packet by posting one encrypted payparams field to the pay URL returned by
 * getRequestUrl. start builds the giftid, fromid, scid, anchor and current paytime fields.
 * getSecParams joins them in a fixed order, appends a SignUtil signature over the same map, and
 * encrypts the text with XXTEA under the ConstantKey key. The reply is parsed into a GiftBean, and
 * onFinish is empty.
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
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.util.SignUtil;

/**
 * 发送红包请求、返回处理
 */

public class SendRedRequest extends BaseHttp<GiftBean> {
	
	@Override
	public String getRequestUrl() {
		return String.format("%s%s", BASE_PROTOCOL, "pay.service.example/redPacket/api/buy");
	}
	
	@Override
	public String getPath() {
		return "/gift/api/buy";
	}
	
	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<GiftBean>>(){}.getType();
		responseBean = new Gson().fromJson(result, type);
	}

	@Override
	public void onFinish(boolean isSuccess, String msg, GiftBean data) {
	}
	
	public void start(String giftid, final String fromid, String scid, String anchor){
		Map<String, String> map = new HashMap<>();
		map.put("giftid", giftid);
		map.put("fromid", fromid);
		map.put("scid", scid);
		map.put("anchor", anchor);
		// paytime is taken in milliseconds at call time and used both in the signed map and in the
		// plain text.
		map.put("paytime", String.valueOf(System.currentTimeMillis())); 
		Map<String, String> params = new HashMap<>();
		params.put("payparams", getSecParams(map));
		startRequest(params);
	}
	
	private String getSecParams(Map<String, String> signMap){
		StringBuilder secData = new StringBuilder();
		// The plain text looks like giftid=…&fromid=…&scid=…&paytime=…&anchor=…&sign=…, with
		// paytime placed before anchor.
		secData.append("giftid=").append(signMap.get("giftid"));
		secData.append("&fromid=").append(signMap.get("fromid"));
		secData.append("&scid=").append(signMap.get("scid"));
		secData.append("&paytime=").append(signMap.get("paytime"));
		secData.append("&anchor=").append(signMap.get("anchor"));
		secData.append("&sign=").append(SignUtil.getSign(signMap));
		
		String secParams;
		try {
			secParams = XXTEA.encrypt(secData.toString(), ConstantKey.getKey563());
		} catch (Exception e) {
			// An encryption failure is only printed. payparams becomes empty and the request is
			// still sent.
			secParams = ""; 
			e.printStackTrace();
		}
		return secParams;
	}
}
