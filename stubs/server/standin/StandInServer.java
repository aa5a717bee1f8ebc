package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.MD5;
import tv.garvoza.base.util.XXTEA;
import tv.garvoza.base.util.ZLibUtil;

/**
 * Stand-in for every server the app calls (all its hosts end in .example and stubs/hosts maps them to
 * this machine): the vendor's account hosts, the live API and its pay and gift hosts. One HTTP server on
 * 127.0.0.1 port 80 routes by host and path; state (accounts, members, SMS codes) lives in memory and
 * every reply is computed from the request. The live API answers zlib-compressed JSON and reads
 * `_secdata` with the key the app takes from the native library, as the app sends it.
 */
public class StandInServer {

    /** The app key the vendor host knows; the manifest's YZB_APPKEY carries the same. */
    public static final String APP_KEY = "zbsimple-appkey";
    static final Gson gson = new Gson();
    static final Random random = new Random();
    private static HttpServer http;

    /** Vendor accounts by xuid: xuid, nickname, xavatar, sex, birthday, xphone, password. */
    static final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    /** SMS codes by phone; the last one sent is the only one accepted. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Live members by xuid. */
    static final Map<String, Map<String, Object>> members = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers listening on 127.0.0.1:80");
    }

    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        System.loadLibrary("garvoza");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", StandInServer::handle);
        http.start();
        ImServer.start();
    }

    /** The sign a vendor account carries: MD5 of the xuid and the app key. */
    public static String sign(String xuid) {
        return MD5.MD5Encode(xuid + APP_KEY);
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] reply;
        try {
            Request req = new Request(ex);
            String host = req.host.startsWith("test.") ? req.host.substring(5) : req.host;
            reply = route(host, ex.getRequestURI().getPath(), req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = null;
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        }
        ex.close();
    }

    private static byte[] route(String host, String path, Request req) throws Exception {
        if (host.equals("api.live.example")) {
            return ZLibUtil.compress(utf8(gson.toJson(LiveApi.handle(path, req))));
        }
        if (host.equals("pay.liveapp.example") || host.equals("pay.service.example")) {
            return Pay.reply(path, req);
        }
        if (host.equals("order-api.example") && path.equals("/payment/select_order.php")) {
            return Pay.selectOrder(req);
        }
        if (host.equals("cdn.example") && path.startsWith("/gift/")) {
            return Gifts.file(path);
        }
        if (host.equals("cdn.example")) {
            return Cdn.get(path);
        }
        String action = req.query.get("a");
        Object reply = host.endsWith("vendor.example") || host.equals("pay-api.example") ? Vendor.handle(action, req) : null;
        return reply == null ? null : utf8(reply instanceof String ? (String) reply : gson.toJson(reply));
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A request's query, form fields and uploaded files, and the `_secdata` fields when it carries them. */
    static class Request {
        final String host;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> sec = new HashMap<>();

        Request(HttpExchange ex) throws IOException {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            parse(ex.getRequestURI().getRawQuery(), query);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                multipart(body, "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else {
                parse(new String(body, StandardCharsets.UTF_8), form);
            }
            String secdata = form.get("_secdata");
            if (secdata != null && !secdata.isEmpty()) {
                parse(XXTEA.decrypt(secdata, ConstantKey.getKey375()), sec, false);
            }
        }

        String get(String key) {
            return form.containsKey(key) ? form.get(key) : query.get(key);
        }

        private static void parse(String s, Map<String, String> into) throws IOException {
            parse(s, into, true);
        }

        static void parse(String s, Map<String, String> into, boolean decode) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode ? URLDecoder.decode(k, "UTF-8") : k, decode ? URLDecoder.decode(v, "UTF-8") : v);
            }
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                String value = part.substring(split + 4, part.length() - 2);
                if (head.contains("filename=")) {
                    files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
