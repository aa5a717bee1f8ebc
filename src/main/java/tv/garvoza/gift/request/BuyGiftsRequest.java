/*
 * Sends a gift purchase to the payment server. start puts the recipient, sender, gift, address and
 * session values, a fixed device type and a millisecond timestamp into a map. getSecParams turns
 * that map into signed plain text, encrypts it with XXTEA, and sends it as the only field,
 * payparams, through startRequest. onRequestResult parses the reply into responseBean as a
 * ResponseBean wrapping a WalletBean.
 */
package tv.garvoza.gift.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.XXTEA;
import tv.garvoza.play.bean.WalletBean;
import tv.garvoza.play.net.BaseHttp;
import tv.garvoza.play.util.SignUtil;

public abstract class BuyGiftsRequest extends BaseHttp<WalletBean> {
	@Override
	public String getPath() {
		return "";
	}
	
	@Override
	public String getRequestUrl() {
		// BASE_PROTOCOL is joined straight onto the host and path with no separator, so its value
		// must already end with the scheme separator.
		return String.format("%s%s", BASE_PROTOCOL, "pay.liveapp.example/gift/api/buy_gift");
	}
	
	@Override
	public void onRequestResult(String result) {
		// The anonymous TypeToken subclass keeps the generic argument, so Gson builds a WalletBean
		// for the data field rather than a plain map.
		Type type = new TypeToken<ResponseBean<WalletBean>>() {}.getType();
    	responseBean = new Gson().fromJson(result, type);  
	}
	
	public void start(long toid, long fromid, int giftid, long updateip, String scid) {
		Map<String, String> signMap = new HashMap<String, String>();
		signMap.put("toid", String.valueOf(toid));
		signMap.put("fromid", String.valueOf(fromid));
		signMap.put("giftid", String.valueOf(giftid));
		signMap.put("updateip", String.valueOf(updateip));
		signMap.put("scid", scid);
		signMap.put("devicetype", "1");
		// paytime is milliseconds since the epoch, read at call time, so it goes into both the
		// signed text and the sign input.
		signMap.put("paytime", String.valueOf(System.currentTimeMillis()));
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("payparams", getSecParams(signMap));
		startRequest(map);
	}
	
	public void start(long toid, long fromid, int giftid, long updateip, String scid, String message) {
		Map<String, String> signMap = new HashMap<String, String>();
		signMap.put("toid", String.valueOf(toid));
		signMap.put("fromid", String.valueOf(fromid));
		signMap.put("giftid", String.valueOf(giftid));
		signMap.put("updateip", String.valueOf(updateip));
		signMap.put("scid", scid);
		signMap.put("devicetype", "1");
		signMap.put("paytime", String.valueOf(System.currentTimeMillis()));
		// Turning a null message into an empty string keeps the message key in signMap, which
		// makes getSecParams append it; the first overload never adds the key, so its text has no
		// message field.
		signMap.put("message", message == null ? "" : message);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("payparams", getSecParams(signMap));
		startRequest(map);
	}
	
	/**
	 * Fields are written in a fixed order, not HashMap order; for example toid 7, fromid 9 and
	 * giftid 3 give text starting toid=7&fromid=9&giftid=3. If encryption throws, the stack trace
	 * is printed and an empty string is returned and sent.
	 */
	private String getSecParams(Map<String, String> signMap) {
		StringBuilder secData = new StringBuilder();
		secData.append("toid=").append(signMap.get("toid"));
		secData.append("&fromid=").append(signMap.get("fromid"));
		secData.append("&giftid=").append(signMap.get("giftid"));
		secData.append("&updateip=").append(signMap.get("updateip"));
		secData.append("&scid=").append(signMap.get("scid"));
		secData.append("&devicetype=").append(signMap.get("devicetype"));
		secData.append("&paytime=").append(signMap.get("paytime"));
		if (signMap.get("message") != null) {
			secData.append("&message=").append(signMap.get("message"));
		}
		secData.append("&sign=").append(SignUtil.getSign(signMap));
		
		String s = "";
		try {
			s = XXTEA.encrypt(secData.toString(), ConstantKey.getKey563());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}
