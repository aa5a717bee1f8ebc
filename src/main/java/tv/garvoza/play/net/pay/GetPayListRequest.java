/*
 * Fetches the recharge product list for a member and pay type from a fixed pay URL, and only the
 * resulting payparams value is sent. start puts memberid, paytype, updateip and the current
 * paytime into a map. getSecParams serializes that map in a fixed order with a SignUtil signature
 * over the same map, then encrypts the text with XXTEA under the ConstantKey key. The reply is
 * parsed into a ProductLBean.
 */
package tv.garvoza.play.net.pay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.XXTEA;
import tv.garvoza.play.bean.ProductLBean;
import tv.garvoza.play.net.BaseHttp;
import tv.garvoza.play.util.SignUtil;

/**
 * 获得充值类型请求、返回处理
 */

public class GetPayListRequest extends BaseHttp<ProductLBean> {
	
	@Override
	public String getRequestUrl() {
		return String.format("%s%s", BASE_PROTOCOL, "pay.service.example/product/api/get_product_list");
	}
	
	@Override
	public String getPath() {
		return "";
	}
	
	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<ProductLBean>>(){}.getType();
		responseBean = new Gson().fromJson(result, type);
	}

	@Override
	public void onFinish(boolean isSuccess, String msg, ProductLBean data) {
	}
	
	public void start(long memberid, String type, String updateip){
		Map<String, String> signMap = new HashMap<>();
		// memberid is sent as its decimal text, so 42 becomes "42".
		signMap.put("memberid", String.valueOf(memberid));
		signMap.put("paytype", type);
		signMap.put("updateip", updateip);
		// paytime is read once, so the signature and the plain text carry the same millisecond
		// value.
		signMap.put("paytime", String.valueOf(System.currentTimeMillis())); 
		
		Map<String, String> map = new HashMap<String, String>(); 
		map.put("payparams", getSecParams(signMap));
		startRequest(map); 
	}

	private String getSecParams(Map<String, String> signMap){
		StringBuilder secData = new StringBuilder();
		// The plain text takes the form memberid=…&paytype=…&updateip=…&paytime=…&sign=…, and a
		// null value is written as the text null.
		secData.append("memberid=").append(signMap.get("memberid"));
		secData.append("&paytype=").append(signMap.get("paytype"));
		secData.append("&updateip=").append(signMap.get("updateip"));
		secData.append("&paytime=").append(signMap.get("paytime"));
		secData.append("&sign=").append(SignUtil.getSign(signMap));
		
		String secParams;
		try {
			secParams = XXTEA.encrypt(secData.toString(), ConstantKey.getKey563());
		} catch (Exception e) {
			// An encryption failure is only printed. payparams becomes empty and start still sends
			// the request.
			secParams = ""; 
			e.printStackTrace();
		}
		return secParams;
	}
}
