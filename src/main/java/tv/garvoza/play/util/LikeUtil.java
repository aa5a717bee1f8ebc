/*
 * Each call sends one praise request through an anonymous BaseHttp, whose Integer result is parsed
 * and then ignored.
 */
package tv.garvoza.play.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.net.BaseHttp;

/**
 * 回放点赞：每次点赞发一次请求，结果不用
 */
public class LikeUtil {

    /**
     * context is unused. The request carries only scid and type, with type sent as a decimal
     * string.
     */
    public void add(Context context, String scid, int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("scid", scid);
        map.put("type", String.valueOf(type));
        // Each call creates a new request object, so several taps give several independent
        // requests, and nothing keeps a reference after startRequest.
        new BaseHttp<Integer>() {
            @Override
            public String getPath() {
                return "/live/api/praise";
            }

            @Override
            public void onRequestResult(String result) {
                responseBean = new Gson().fromJson(result, new TypeToken<ResponseBean<Integer>>() {
                }.getType());
            }

            // Success and failure are both ignored, so a failed praise is never retried or
            // reported.
            @Override
            public void onFinish(boolean isSuccess, String msg, Integer data) {
            }
        }.startRequest(map);
    }
}
