/*
 * Runs request on a new background thread, then posts a message so that onRequestFinish runs on
 * the looper thread that built the handler. The handler is created with the instance, so the
 * object must be constructed on a thread that has a Looper.
 */
package tv.garvoza.base.network;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 有子线程处理的接口请求
 * <p/>
 */
public abstract class BaseDateRequest extends BaseHttpRequest {

    // 子线程中请求，主线程中处理结果
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onRequestFinish();
            return true;
        }
    });

    public void startRequest(final Map<String, String> params) {
        startRequest(params, null, null);
    }

    public void startRequest(final Map<String, String> params, final Map<String, String> files, final OnProgressChangedListener listener) {

        new Thread() {

            @Override
            public void run() {
                request(params, files, listener);
                // The message content is ignored, and it is sent only after request has returned
                // and processResult has already run.
                handler.sendEmptyMessage(0);
            }
        }.start();
    }
}
