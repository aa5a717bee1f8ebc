/*
 * Fetches a member's received gift coins without the shared request base. It signs and encrypts
 * the parameters, posts them, inflates and parses the JSON reply by hand, then hands the result
 * back through a Handler. isSuccess and bean are written on the worker thread and read in
 * handleMessage, and sending the message orders those writes before the reads.
 */
package tv.garvoza.play.net;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.BaseDateRequest;
import tv.garvoza.base.network.BaseRequest;
import tv.garvoza.base.network.NetworkUtil;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.XXTEA;
import tv.garvoza.base.util.ZLibUtil;
import tv.garvoza.play.bean.WalletInnerVoBean;
import tv.garvoza.play.util.SignUtil;

/**
 * 主播在直播间收到的礼物金币
 * <p/>
 * Same flow as GetWalletRequest: encrypted payparams, a new thread, and onFinish on the Looper of
 * the thread that built this. isSuccess only says the reply was read; the server's verdict is in
 * the bean's result.
 */
public abstract class GetWalletInnerRequest {
	/**
	 * True only when a reply stream arrived and was parsed without an exception.
	 */
	private boolean isSuccess;
	/**
	 * Stays null when the first call fails before parsing; a later failed call does not clear a
	 * bean from an earlier call.
	 */
	private WalletInnerVoBean bean;

	/**
	 * The Handler is created when this object is built, so building it on a thread without a
	 * Looper throws.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			onFinish(bean, isSuccess);
			return true;
		}
	});

	public abstract void onFinish(WalletInnerVoBean bean, boolean isSuccess);

	/**
	 * paytime is the current time in milliseconds; both the signed text and the sign include it.
	 */
	public void start(long memberid, String updateip) {
		Map<String, String> signMap = new HashMap<String, String>();
		signMap.put("memberid", String.valueOf(memberid));
		signMap.put("updateip", updateip);
		signMap.put("paytime", String.valueOf(System.currentTimeMillis()));
		// Fields are listed in alphabetical order, the same order SignUtil sorts them in, and the
		// sign is appended last.
		StringBuilder secData = new StringBuilder();
		secData.append("memberid=").append(signMap.get("memberid"));
		secData.append("&paytime=").append(signMap.get("paytime"));
		secData.append("&updateip=").append(signMap.get("updateip"));
		secData.append("&sign=").append(SignUtil.getSign(signMap));

		final Map<String, String> params = new HashMap<String, String>();
		try {
			// If encryption throws, the request is still sent, with an empty payparams.
			params.put("payparams", XXTEA.encrypt(secData.toString(), ConstantKey.getKey563()));
		} catch (Exception e) {
			params.put("payparams", "");
			e.printStackTrace();
		}
		// _secdata is added beside payparams, outside the encrypted text.
		params.put("_secdata", BaseDateRequest.getSecData());
		// The post blocks, so it runs off the calling thread, and each start creates a new thread.
		new Thread() {
			public void run() {
				getRequest(params);
			}
		}.start();
	}

	private void getRequest(Map<String, String> params) {
		try {
			// Combines BaseHttp's protocol prefix with a fixed host and path instead of
			// BASE_DOMAIN.
			String url = String.format("%s%s", BaseHttp.BASE_PROTOCOL, "pay.liveapp.example/wallet/api/get_inner_wallet");
			InputStream inputStream = new BaseRequest().post(url, params);
			// A null stream counts as failure, and no parsing is attempted.
			isSuccess = inputStream != null;
			if (isSuccess) {
				// The body is zlib-compressed, so it is inflated and decoded as UTF-8 before JSON
				// parsing.
				String content = new String(ZLibUtil.decompress(new NetworkUtil().readInputStream(inputStream)), "UTF-8");
				inputStream.close();
				JSONObject json = new JSONObject(content);
				bean = new WalletInnerVoBean();
				// optInt, optString and optLong return 0 or an empty string for missing keys, so a
				// reply without those keys still produces a bean.
				bean.setResult(json.optInt("result"));
				bean.setMsg(json.optString("msg"));
				JSONObject data = json.optJSONObject("data");
				// Without a data object, giftgetgoldcoin keeps the bean's default value.
				if (data != null) {
					bean.setGiftgetgoldcoin(data.optLong("giftgetgoldcoin"));
				}
			}
		} catch (Exception e) {
			// Any Exception, malformed JSON included, forces isSuccess to false.
			isSuccess = false;
			e.printStackTrace();
		}
		// Sent after both the normal and the Exception path, so each start produces exactly one
		// onFinish, on the Handler's thread.
		handler.sendEmptyMessage(0);
	}
}
