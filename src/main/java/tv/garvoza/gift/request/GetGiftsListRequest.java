/*
 * Fetches the gift list from the payment server and copies it into the local GiftDao store. start
 * signs and XXTEA-encrypts the update address and a timestamp into payparams, adds _secdata from
 * BaseDateRequest, and passes both to startRequest. onRequestResult parses the reply. Only when
 * the reply succeeds and has data does it replace the stored gifts with the displayed list
 * followed by the nodisplay list.
 */
package tv.garvoza.gift.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseDateRequest;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.XXTEA;
import tv.garvoza.play.bean.GiftResponseBean;
import tv.garvoza.play.db.GiftDao;
import tv.garvoza.play.net.BaseHttp;
import tv.garvoza.play.util.SignUtil;

public abstract class GetGiftsListRequest extends BaseHttp<GiftResponseBean> {
	/**
	 * Held only to open a GiftDao when a reply arrives.
	 */
	private Context context;
	
	public GetGiftsListRequest(Context context) {
		this.context = context;
	}

	@Override
	public String getPath() {
		return "";
	}
	
	@Override
	public String getRequestUrl() {
		return String.format("%s%s", BASE_PROTOCOL, "pay.liveapp.example/gift/api/get_gift_list");
	}

	@Override
	public synchronized void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<GiftResponseBean>>() {}.getType();
    	responseBean = new Gson().fromJson(result, type); 
		if (responseBean != null && responseBean.isSuccess() && responseBean.getData() != null) {
    		GiftDao dao = new GiftDao(context);
    		// Clearing first leaves the store with just the latest two server lists; a failed
    		// reply, or one without data, skips this block and keeps the old rows.
    		dao.clear();
    		dao.add(responseBean.getData().getList());
    		dao.add(responseBean.getData().getNodisplay());
		}
	}
	
	public void start(String updateip) {
		Map<String, String> signMap = new HashMap<String, String>();
		signMap.put("updateip", updateip);
		signMap.put("paytime", String.valueOf(System.currentTimeMillis()));
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("payparams", getSecParams(signMap));
		map.put("_secdata", BaseDateRequest.getSecData());
		startRequest(map);
	}
	
	/**
	 * With updateip 10 and paytime 1700, the text before encryption is
	 * paytime=1700&updateip=10&sign= followed by SignUtil's value; an encryption failure yields an
	 * empty payparams.
	 */
	private String getSecParams(Map<String, String> signMap) {
		StringBuilder secData = new StringBuilder();
		secData.append("paytime=").append(signMap.get("paytime"));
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
}
