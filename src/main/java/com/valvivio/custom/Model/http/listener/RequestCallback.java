/*
 * Result hooks for one HTTP request; success and failure must be implemented, while upload
 * progress is optional and ignored by default.
 */
package com.valvivio.custom.Model.http.listener;

public abstract class RequestCallback {
    public abstract void onSuccess(Object httpBack);
    public abstract void onFail(Object httpBack);
    //上穿文件进度
    public void onProgress(int count){


    }
}
