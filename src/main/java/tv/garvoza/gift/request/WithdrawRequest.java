/*
 * Loads a member's full wallet details from the get_wallet endpoint. start encrypts the signed
 * member id, address and timestamp into payparams, adds _secdata, and posts both from a new
 * thread. That thread inflates the zlib reply, reads the JSON data object into a WalletBean with
 * diamond, income, subsidy and exchange fields, and records success or failure. It then messages a
 * Handler, which calls onFinish on the looper of the thread that created the object.
 */
package tv.garvoza.gift.request;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.network.BaseDateRequest;
import tv.garvoza.base.network.BaseRequest;
import tv.garvoza.base.network.NetworkUtil;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.XXTEA;
import tv.garvoza.base.util.ZLibUtil;
import tv.garvoza.play.bean.WalletBean;
import tv.garvoza.play.net.BaseHttp;
import tv.garvoza.play.util.SignUtil;

public abstract class WithdrawRequest {
	/**
	 * Shared between the worker thread, which sets these fields, and the handler callback, which
	 * reads them; they are not reset when start is called again.
	 */
	private boolean isSuccess;
	private WalletBean bean;
	
	/**
	 * The callback ignores the message and reports whatever the fields hold when it runs.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			onFinish(bean, isSuccess);
			return false;
		}
	});
	
	/**
	 * Runs on the creating thread's looper; when isSuccess is false, bean may be null, an earlier
	 * result, or partly filled.
	 */
	public abstract void onFinish(WalletBean bean, boolean isSuccess);
	
	public void start(long memberid, String updateip) {
		Map<String, String> signMap = new HashMap<String, String>();
		signMap.put("memberid", String.valueOf(memberid));
		signMap.put("updateip", updateip);
		signMap.put("paytime", String.valueOf(System.currentTimeMillis()));

		final Map<String, String> params = new HashMap<String, String>();
		params.put("payparams", getSecParams(signMap));
		params.put("_secdata", BaseDateRequest.getSecData());

		// Each start launches its own thread, so two quick calls can finish in either order and
		// both write the same two fields.
		new Thread() {
			public void run() {
				getRequest(params);
			}
		}.start();
	}
	
	/**
	 * Same layout as the signed text for the wallet summary: memberid, then paytime, then
	 * updateip, then sign; an empty string is returned if encryption throws.
	 */
	private String getSecParams(Map<String, String> signMap) {
		StringBuilder secData = new StringBuilder();
		secData.append("memberid=").append(signMap.get("memberid"));
		secData.append("&paytime=").append(signMap.get("paytime"));
		secData.append("&updateip=").append(signMap.get("updateip"));
		secData.append("&sign=").append(SignUtil.getSign(signMap));
		
		String s = "";
		try {
			s = XXTEA.encrypt(secData.toString(), ConstantKey.getKey563());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	private void getRequest(Map<String, String> params) {
		try {
			BaseRequest request = new BaseRequest();
			String url = String.format("%s%s", BaseHttp.BASE_PROTOCOL, "pay.liveapp.example/wallet/api/get_wallet");
			InputStream inputStream = request.post(url, params);
			if (inputStream != null) {
				// The stream is read fully and zlib-inflated before being decoded as UTF-8 JSON.
				byte[] buffer = ZLibUtil.decompress(new NetworkUtil().readInputStream(inputStream));
				String content = new String(buffer, "UTF-8");
				inputStream.close();
				
				bean = new WalletBean();
				JSONObject json = new JSONObject(content);
				if (json != null) {
					bean.setResult(json.optInt("result"));
					bean.setMsg(json.optString("msg"));
					// A missing data object, or a totalcash that is missing or not a number,
					// throws and sets isSuccess false; every other field uses opt, so it defaults
					// to 0 or an empty string.
					JSONObject jsonObject = json.getJSONObject("data");
					bean.setGoldcoin(jsonObject.optLong("goldcoin"));
					bean.setTotalcash((float)jsonObject.getDouble("totalcash"));
					bean.setDiamond(jsonObject.optLong("diamond"));
					// Fields from here on fill parts of WalletBean that the summary request leaves
					// unset.
					bean.setTotaldiamond(jsonObject.optLong("totaldiamond"));
					bean.setSubsidymonth(jsonObject.optLong("subsidymonth"));
					bean.setDiamondmonth(jsonObject.optLong("diamondmonth"));
					bean.setNext(jsonObject.optLong("next"));
					bean.setGiftincomesum(jsonObject.optLong("giftincomesum"));
					bean.setSubsidysum(jsonObject.optLong("subsidysum"));
					bean.setGivegoldcoin(jsonObject.optLong("givegoldcoin"));
					bean.setExchangeday(jsonObject.optLong("exchangeday"));
					bean.setQuestions(jsonObject.optString("questions"));
					bean.setSubsidyrules(jsonObject.optString("subsidyrules"));
					bean.setMobile(jsonObject.optString("mobile"));
					isSuccess = true;  
				} else {
					isSuccess = false;  
				}
			} else {
				isSuccess = false;  
			}
		} catch (Exception e) {
			isSuccess = false;  
			e.printStackTrace();
		}
		// Sent after every path that reaches it, so onFinish also follows a failure.
		handler.sendEmptyMessage(0);
	}
}
