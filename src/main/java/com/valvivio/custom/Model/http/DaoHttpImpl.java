/*
 * Sends GET and POST requests through one shared OkHttpClient and reports outcomes on the main
 * thread. GETHttp turns the key/value arrays into query parameters. POSTHttp builds a url-encoded
 * form, or a multipart body whose upload progress is reported. Both go through enqueue, which
 * reads replies on OkHttp's thread and posts onSuccess or, through postFail, onFail.
 */
package com.valvivio.custom.Model.http;

import android.os.Handler;
import android.os.Looper;

import com.valvivio.custom.Model.http.inter.DaoHttpInter;
import com.valvivio.custom.Model.http.listener.RequestCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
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
 * 网络请求 on OkHttp. Requests run on OkHttp's threads; every callback is posted to the main
 * thread. onSuccess gets the body text of a 2xx reply; onFail gets the body text of any other
 * reply (or "HTTP <code>" when it is empty), or the exception text. Null keys/values/files mean
 * none, and a null value leaves its field out.
 */
public class DaoHttpImpl implements DaoHttpInter {
    private static DaoHttpImpl mDaoHttpImpl = null;
    /**
     * One client for all calls, so its connection pool and threads are shared.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks can touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DaoHttpImpl() {
    }

    public static synchronized DaoHttpImpl getInstance() {
        if (mDaoHttpImpl == null) {
            mDaoHttpImpl = new DaoHttpImpl();
        }
        return mDaoHttpImpl;
    }

    @Override
    public void GETHttp(String httpUrl, String[] keys, String[] values, RequestCallback requestCallback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, on the caller's thread,
        // before any request is made.
        HttpUrl.Builder url = HttpUrl.get(httpUrl).newBuilder();
        for (int i = 0; keys != null && i < keys.length; i++) {
            // values is indexed by the key's position, so it must be at least as long as keys. For
            // example, keys {a,b} with values {1,null} sends only a=1.
            if (values != null && values[i] != null) {
                url.addQueryParameter(keys[i], values[i]);
            }
        }
        enqueue(new Request.Builder().url(url.build()).build(), requestCallback);
    }

    @Override
    public void POSTHttp(String[] keys, String[] values, String[] filKeys, String[] files,
                         String httpUrl, RequestCallback requestCallback) {
        RequestBody body;
        // Without files the body is application/x-www-form-urlencoded and reports no progress.
        if (files == null || files.length == 0) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; keys != null && i < keys.length; i++) {
                if (values != null && values[i] != null) {
                    form.add(keys[i], values[i]);
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; keys != null && i < keys.length; i++) {
                if (values != null && values[i] != null) {
                    multipart.addFormDataPart(keys[i], values[i]);
                }
            }
            // filKeys is read at the same index as files and must be at least as long. The file's
            // own name becomes the part's filename.
            for (int i = 0; i < files.length; i++) {
                File file = new File(files[i]);
                multipart.addFormDataPart(filKeys[i], file.getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file));
            }
            body = new ProgressRequestBody(multipart.build(), requestCallback);
        }
        enqueue(new Request.Builder().url(httpUrl).post(body).build(), requestCallback);
    }

    private void enqueue(Request request, final RequestCallback requestCallback) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFail(requestCallback, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read into a string here, keeping network reads off the
                    // main thread.
                    final String text = response.body().string();
                    if (!response.isSuccessful()) {
                        // For example, a 404 with an empty body reports "HTTP 404", while a 500
                        // with an error page reports that page's text.
                        postFail(requestCallback, text.isEmpty() ? "HTTP " + response.code() : text);
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestCallback.onSuccess(text);
                        }
                    });
                } catch (IOException e) {
                    postFail(requestCallback, e.toString());
                } finally {
                    // Closing releases the connection, also when reading failed.
                    response.close();
                }
            }
        });
    }

    private void postFail(final RequestCallback requestCallback, final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                requestCallback.onFail(text);
            }
        });
    }

    /**
     * 上传进度: passes the percentage of the body written to onProgress, once per change.
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody mBody;
        private final RequestCallback mCallback;

        ProgressRequestBody(RequestBody body, RequestCallback callback) {
            mBody = body;
            mCallback = callback;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // contentLength is -1 when unknown; total is then not positive and every report is 0.
            final long total = contentLength();
            BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                // Starts at -1, so the first write always posts a report, even at 0%.
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // For example, a total of 2000 bytes with 500 written gives 25; the long
                    // product avoids int overflow.
                    final int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onProgress(percent);
                            }
                        });
                    }
                }
            });
            mBody.writeTo(progressSink);
            // The Okio buffer holds the last bytes until flushed; without this they would not
            // reach the request.
            progressSink.flush();
        }
    }
}
