/*
 * Runs form posts, multipart posts with files, and gets synchronously through one OkHttpClient
 * behind a lazily created singleton. Each method builds a Request and goes through execute.
 * execute returns the Response even for error statuses, so callers such as BaseRequest check the
 * status and close the body. Upload progress comes from wrapping the multipart body in
 * ProgressRequestBody.
 */
package tv.garvoza.base.network;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * OkHttp同步请求：表单post、带文件的multipart post、get
 */
public class SimpleNetRequest {

	private static SimpleNetRequest instance;

	private final OkHttpClient client = new OkHttpClient();

	public static synchronized SimpleNetRequest getInstance() {
		if (instance == null) {
			instance = new SimpleNetRequest();
		}
		return instance;
	}

	public Response post(String url, Map<String, String> params) throws IOException {
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null values are dropped rather than sent as empty fields.
			if (entry.getValue() != null) {
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		return execute(new Request.Builder().url(url).post(builder.build()).build());
	}

	/**
	 * @param files 参数名 -> 文件路径
	 * @param listener 上传进度，可为null
	 */
	public Response post(String url, Map<String, String> params, Map<String, String> files, OnProgressChangedListener listener) throws IOException {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				builder.addFormDataPart(entry.getKey(), entry.getValue());
			}
		}
		for (Map.Entry<String, String> entry : files.entrySet()) {
			// Each value is a path, and only its last segment is sent as the part's filename; for
			// example, /sdcard/a/photo.jpg goes as photo.jpg.
			File file = new File(entry.getValue());
			builder.addFormDataPart(entry.getKey(), file.getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), file));
		}
		RequestBody body = builder.build();
		if (listener != null) {
			body = new ProgressRequestBody(body, listener);
		}
		return execute(new Request.Builder().url(url).post(body).build());
	}

	/** @param params 查询参数，可为null */
	public Response get(String url, Map<String, String> params) throws IOException {
		HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Unlike the post methods, this loop passes null values through instead of
				// skipping them.
				builder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		return execute(new Request.Builder().url(builder.build()).get().build());
	}

	private Response execute(Request request) throws IOException {
		// Blocks until the response arrives, so on Android these methods must run off the main
		// thread.
		return client.newCall(request).execute();
	}

	/** 写出请求体时报告进度 */
	private static class ProgressRequestBody extends RequestBody {

		private final RequestBody body;
		private final OnProgressChangedListener listener;

		ProgressRequestBody(RequestBody body, OnProgressChangedListener listener) {
			this.body = body;
			this.listener = listener;
		}

		@Override
		public MediaType contentType() {
			return body.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return body.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			// Reports the full length first, then each write's running total. A 10000-byte body
			// written as 8192 and 1808 bytes reports 8192, then 10000.
			listener.onTotalSize(contentLength());
			// The ForwardingSink sees every byte bound for the real sink. Okio.buffer turns it
			// into the BufferedSink that body.writeTo needs.
			BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
				private long written;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					written += byteCount;
					listener.onProgressChanged(written);
				}
			});
			try {
				body.writeTo(counting);
				// Flushing moves bytes still held in the counting buffer into sink, so the last
				// progress call comes before onFinish(true).
				counting.flush();
			} catch (IOException e) {
				// An IOException reports failure before it is rethrown to OkHttp.
				listener.onFinish(false);
				throw e;
			}
			listener.onFinish(true);
		}
	}
}
