/*
 * Loads a short wallet summary for a member without going through BaseHttp. start builds the
 * signed, XXTEA-encrypted payparams plus _secdata. A new thread then posts them, inflates the zlib
 * reply and parses its JSON into a WalletBean. The thread stores the outcome in bean and isSuccess
 * and sends an empty message to the Handler, whose callback passes both to onFinish. The Handler
 * is bound to the looper of the thread that builds this object, so that thread needs a looper and
 * onFinish runs there.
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

public abstract class GetWalletRequest {
	/**
	 * Written by the worker thread in getRequest and read by the handler callback; both fields
	 * keep their values from one start to the next.
	 */
	private boolean isSuccess;
	private WalletBean bean;
	
	/**
	 * Every message, whatever its what value, reports the current bean and isSuccess.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			onFinish(bean, isSuccess);
			return false;
		}
	});
	
	/**
	 * If no stream came back, bean keeps its earlier value, which is null on the first call; if
	 * parsing fails partway, it holds a partly filled WalletBean and isSuccess is false.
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

		// The post runs off the calling thread; no reference to the thread is kept, so it cannot
		// be stopped from here.
		new Thread() {
			public void run() {
				getRequest(params);
			}
		}.start();
	}
	
	/**
	 * With memberid 5, paytime 1700 and updateip 10, the text is
	 * memberid=5&paytime=1700&updateip=10&sign= followed by SignUtil's value; an empty string is
	 * returned if encryption throws.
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
			String url = String.format("%s%s", BaseHttp.BASE_PROTOCOL, "pay.liveapp.example/wallet/api/get_simple_wallet");
			InputStream inputStream = request.post(url, params);
			if (inputStream != null) {
				// The body is read whole, zlib-inflated and decoded as UTF-8 before any JSON
				// parsing.
				byte[] buffer = ZLibUtil.decompress(new NetworkUtil().readInputStream(inputStream));
				String content = new String(buffer, "UTF-8");
				inputStream.close();
				
				bean = new WalletBean();
				JSONObject json = new JSONObject(content);
				if (json != null) {
					bean.setResult(json.optInt("result"));
					bean.setMsg(json.optString("msg"));
					// getJSONObject throws if data is absent, and getDouble if totalcash is absent
					// or not a number, so either case lands in the catch; the opt calls fall back
					// to 0 or an empty string instead.
					JSONObject jsonObject = json.getJSONObject("data");
					bean.setGoldcoin(jsonObject.optLong("goldcoin"));
					bean.setTotalcash((float)jsonObject.getDouble("totalcash"));
					bean.setDiamond(jsonObject.optLong("diamond"));
					bean.setQuestions(jsonObject.optString("questions"));
					bean.setSubsidyrules(jsonObject.optString("subsidyrules"));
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
		// Sent after success, after a null stream, and after any caught exception, so onFinish
		// follows each of these outcomes.
		handler.sendEmptyMessage(0);
	}
}
