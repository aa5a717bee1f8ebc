package tv.garvoza.play.net;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseDateRequest;

/**
 * 直播间接口请求基类
 * <p/>
 * Subclasses parse the reply into responseBean in onRequestResult; onFinish then runs on the
 * thread that built the request (or on the requesting thread with startRequestForChildThread).
 * Success is result 1. BASE_PROTOCOL is the inherited field, so its test prefix reaches every URL.
 */
public abstract class BaseHttp<T> extends BaseDateRequest {
	protected ResponseBean<T> responseBean;

	public abstract String getPath();

	public abstract void onRequestResult(String result);

	public abstract void onFinish(boolean isSuccess, String msg, T data);

	@Override
	public String getRequestUrl() {
		return BASE_PROTOCOL + BASE_DOMAIN + getPath();
	}

	@Override
	public void processResult(String responseStr) {
		onRequestResult(responseStr);
	}

	@Override
	protected void onRequestFinish() {
		if (responseBean == null) {
			onFinish(false, null, null);
		} else {
			onFinish(responseBean.isSuccess(), responseBean.getMsg(), responseBean.getData());
		}
	}
}
