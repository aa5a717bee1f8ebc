/*
 * Creates a recharge order without BaseHttp. start signs and encrypts the member, pay type,
 * product, IP and paytime fields into payparams, adds _secdata from BaseDateRequest, and posts
 * everything on a new background thread. getRequest inflates the response, parses its JSON into
 * the shared bean and isSuccess fields, and then messages handler. That message makes the abstract
 * onFinish run on the handler's thread with those values.
 */
package tv.garvoza.play.net.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yixia.xlibrary.bean.EventBusBean;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.BaseDateRequest;
import tv.garvoza.base.network.BaseRequest;
import tv.garvoza.base.network.NetworkUtil;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.XXTEA;
import tv.garvoza.base.util.ZLibUtil;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.net.BaseHttp;
import tv.garvoza.play.util.SignUtil;

/**
 * 充值-创建订单请求、返回处理
 */

public abstract class CreateOrderRequest {
	/**
	 * bean and isSuccess are written on the worker thread before the message is sent, and they are
	 * read when handleMessage runs.
	 */
	private OrderBean bean;
	private boolean isSuccess;
	/**
	 * A Handler built without a Looper argument binds to the Looper of the thread constructing
	 * this object. Construction must therefore happen on a Looper thread such as the main thread,
	 * and onFinish runs there.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			onFinish(isSuccess, bean);
			return false;
		}
	});
	
	public abstract void onFinish(boolean isSuccess, OrderBean bean);
	
	public void start(long memberid, int paytype, int productid, String updateip){
		Map<String, String> signMap = new HashMap<>();
		signMap.put("memberid", String.valueOf(memberid));
		signMap.put("paytype", String.valueOf(paytype));
		signMap.put("productid", String.valueOf(productid)); 
		signMap.put("updateip", updateip);
		signMap.put("paytime", String.valueOf(System.currentTimeMillis())); 
		final Map<String, String> params = new HashMap<>();
		params.put("payparams", getSecParams(signMap));
		params.put("_secdata", BaseDateRequest.getSecData());
		// Network I/O runs on a fresh thread so that start returns at once.
		new Thread(){
			@Override
			public void run() {
				getRequest(params);
			}
		}.start();
	}
	
	private String getSecParams(Map<String, String> signMap){
		StringBuilder secData = new StringBuilder();
		secData.append("memberid=").append(signMap.get("memberid"));
		secData.append("&paytype=").append(signMap.get("paytype"));
		secData.append("&productid=").append(signMap.get("productid"));
		secData.append("&updateip=").append(signMap.get("updateip"));
		secData.append("&paytime=").append(signMap.get("paytime"));
		secData.append("&sign=").append(SignUtil.getSign(signMap));
		
		String secParams;
		try {
			secParams = XXTEA.encrypt(secData.toString(), ConstantKey.getKey563());
		} catch (Exception e) {
			secParams = ""; 
			e.printStackTrace();
		}
		return secParams;
	}

	private void getRequest(Map<String, String> params){
		try {
			BaseRequest request = new BaseRequest();
			String url = String.format("%s%s", BaseHttp.BASE_PROTOCOL,
					"pay.service.example/inpour/api/create_inpour_order");
			InputStream inputStream = request.post(url, params);
			if(inputStream != null){
				NetworkUtil networkUtil = new NetworkUtil();
				String json;
				byte[] bb = networkUtil.readInputStream(inputStream);
				// The response body is zlib-compressed. The bytes are inflated and decoded as
				// UTF-8 before JSON parsing.
				byte[] response = ZLibUtil.decompress(bb);
				json = new String(response, "UTF-8");
				inputStream.close();
				
				bean = new OrderBean();
				JSONObject jsonObject2 = new JSONObject(json); 
				if (null != jsonObject2){
					bean.setResult(jsonObject2.optInt("result"));
					bean.setMsg(jsonObject2.optString("msg"));
					// 返回 4003 时重置登录状态并发送事件通知
					if(bean.getResult() == 4003){
						new Thread(){
							public void run() {
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								MemberBean.login(new MemberBean());  
								EventBus.getDefault().post(new EventBusBean(4003, bean.getMsg()));
							}
						}.start();
					}
					// getJSONObject throws when data is absent, which lands in the catch and
					// reports failure. The opt reads below instead fall back to an empty string or
					// 0.
					JSONObject jsonObject = jsonObject2.getJSONObject("data");
					bean.setAppid(jsonObject.optString("appid"));
					bean.setSign(jsonObject.optString("sign"));
					bean.setPartnerid(jsonObject.optString("partnerid"));
					bean.setPrepayid(jsonObject.optString("prepayid"));
					bean.setNoncestr(jsonObject.optString("noncestr"));
					bean.setOrderid(jsonObject.optString("orderid"));
					bean.setTimestamp(jsonObject.optLong("timestamp"));
					bean.setOrderInfo(jsonObject.optString("orderInfo"));
					bean.setPack(jsonObject.optString("pack"));
					// Success depends only on a non-empty orderid.
					if(!TextUtils.isEmpty(bean.getOrderid())){
						isSuccess = true;
					}
				}else{
					isSuccess = false;
				}
			}else{
				isSuccess = false;
			}
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}
		// This line is reached after a parse, a null stream or any exception, so onFinish fires
		// once per start call.
		handler.sendEmptyMessage(0);
	}
}
