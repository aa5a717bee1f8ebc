/*
 * Declares the GET and POST entry points that the managers call; GET takes the URL first, while
 * POST takes it after the field and file arrays.
 */
package com.valvivio.custom.Model.http.inter;

import com.valvivio.custom.Model.http.listener.RequestCallback;

public interface DaoHttpInter {
    void GETHttp(String httpUrl, String[] keys, String[] values,
                 RequestCallback requestCallback);

    void POSTHttp(String[] keys, String[] values, String[] filKeys,String []files
            , String httpUrl, RequestCallback requestCallback);
}
