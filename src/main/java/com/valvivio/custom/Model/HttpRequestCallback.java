/*
 * Callback contract that reports either a result object or a failure message string.
 */
package com.valvivio.custom.Model;

public interface HttpRequestCallback {
    void onSuccess(Object obj);

    void onFailed(String failed);
}
