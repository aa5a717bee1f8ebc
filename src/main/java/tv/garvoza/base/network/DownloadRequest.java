/*
 * Writes a response body into a file and reports the total size, the bytes written so far and
 * success through the listener. Post goes through the base class's getResponse, so it carries the
 * added _secdata fields. Get calls SimpleNetRequest directly with only the caller's parameters.
 * processResult and onRequestFinish are empty because download handles the body itself and never
 * calls them.
 */
package tv.garvoza.base.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;

public abstract class DownloadRequest extends BaseHttpRequest {

    @Override
    public void processResult(String responseStr) {
    }

    @Override
    protected void onRequestFinish() {
    }

    /**
     * Runs on the calling thread; an exception while building or sending the request reports
     * onFinish(false).
     */
    public void post(Map<String, String> params, File file, OnProgressChangedListener listener) {
        try {
            Response response = getResponse(params, null, null);
            download(response, file, listener);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFinish(false);
            }
        }

    }

    public void get(Map<String, String> params, File file, OnProgressChangedListener listener) {

        try {
            Response response = SimpleNetRequest.getInstance().get(getRequestUrl(), params);
            download(response, file, listener);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFinish(false);
            }
        }

    }

    private void download(Response response, File file, OnProgressChangedListener listener) {

        int length = -1;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            // A null, non-2xx or bodiless response reports failure before the file is opened, so
            // no file is created.
            if (response == null || !response.isSuccessful()||response.body() == null) {
                if (listener != null) {
                    listener.onFinish(false);
                }
                return;
            }

            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int progress = 0;

            if (listener != null) {
                // contentLength is -1 when the server sends no length, so listeners must accept an
                // unknown total.
                listener.onTotalSize(response.body().contentLength());
            }

            is = response.body().byteStream();

            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
                fos.flush();
                if (listener != null) {
                    // Progress is the running total of bytes written, e.g. 1024, 2048, then 2548
                    // for a 2548-byte body whose reads fill the buffer.
                    progress += length;
                    listener.onProgressChanged(progress);
                }
            }

            // The streams are closed before onFinish(true); the second close in finally has no
            // further effect.
            fos.close();
            is.close();
            if (listener != null) {
                listener.onFinish(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFinish(false);
            }
        } finally {

            if(response!=null&&response.body()!=null){
                response.body().close();
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
