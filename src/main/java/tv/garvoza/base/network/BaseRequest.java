/*
 * Sends posts through the shared SimpleNetRequest and returns the raw body stream for any 2xx
 * status.
 */
package tv.garvoza.base.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;

/**
 * 直接请求，不加公共参数；失败时返回null
 */
public class BaseRequest implements NetRequestInterface {

	@Override
	public InputStream post(String url, Map<String, String> params) throws IOException {
		return getBody(SimpleNetRequest.getInstance().post(url, params));
	}

	@Override
	public InputStream post(String url, Map<String, String> params, Map<String, String> files, OnProgressChangedListener listener) throws IOException {
		return getBody(SimpleNetRequest.getInstance().post(url, params, files, listener));
	}

	/**
	 * A non-2xx response is closed here. On success the caller owns the stream and must close it
	 * to release the connection.
	 */
	private InputStream getBody(Response response) {
		if (!response.isSuccessful()) {
			response.close();
			return null;
		}
		return response.body().byteStream();
	}
}
