package tv.garvoza.play.util;

import java.util.Map;
import java.util.TreeMap;

import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.MD5;

/**
 * 支付、礼物参数的签名
 */
public class SignUtil {

    /**
     * MD5 of the fields sorted by name as "k=v&...", followed by "key=" and the pay key. The
     * server signs the fields it decrypts the same way and compares.
     */
    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(ConstantKey.getKey563());
        return MD5.MD5Encode(sb.toString());
    }
}
