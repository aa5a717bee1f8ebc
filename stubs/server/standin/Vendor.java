package standin;

import java.util.HashMap;
import java.util.Map;

import static standin.StandInServer.accounts;
import static standin.StandInServer.map;
import static standin.StandInServer.smsCodes;

/**
 * The vendor's account hosts (zbapi.vendor.example, pay.vendor.example, pay-api.example): third-party
 * login, registration with an SMS code, password login, nickname and avatar changes. They answer plain JSON
 * with `xsta` (or `status` for the avatar list) and `message`.
 */
class Vendor {

    static Object handle(String action, StandInServer.Request req) {
        if (action == null) {
            return null;
        }
        switch (action) {
            case "three_login":
                return threeLogin(req);
            case "reg":
                return "1".equals(req.get("xverify")) ? sendCode(req.get("xphone")) : register(req);
            case "login":
                return login(req);
            case "update_user_nickname":
                return update(req.get("uid"), "nickname", req.get("nickname"));
            case "update_user_head":
                String url = req.get("imgUrl");
                if ("upload".equals(url)) {
                    url = Cdn.store(req.files.get("file"));
                    if (url == null) {
                        return failure("没有上传图片");
                    }
                }
                return update(req.get("uid"), "xavatar", url);
            case "get_head_url":
                return map("status", "1", "message", Cdn.avatars());
            case "zbHotList":
                return Rooms.hotList(req);
            case "get_trailer":
                return Rooms.trailers();
            default:
                return null;
        }
    }

    static Map<String, Object> failure(String message) {
        return map("xsta", "0", "message", message);
    }

    static Map<String, Object> user(Map<String, String> account) {
        Map<String, String> xinfo = new HashMap<>(account);
        xinfo.remove("password");
        return map("xsta", "1", "sign", StandInServer.sign(account.get("xuid")), "xinfo", xinfo);
    }

    /** A host app's user: the sign must be the one the vendor gave for this xuid and app key. */
    private static Object threeLogin(StandInServer.Request req) {
        Map<String, String> info = StandInServer.gson.fromJson(req.get("xinfo"), Map.class);
        String xuid = info == null ? null : info.get("xuid");
        if (!StandInServer.APP_KEY.equals(req.get("appkey"))) {
            return failure("appkey无效");
        }
        if (xuid == null || !StandInServer.sign(xuid).equals(req.get("sign"))) {
            return failure("签名错误");
        }
        Map<String, String> account = accounts.computeIfAbsent(xuid, k -> new HashMap<>());
        account.put("xuid", xuid);
        for (String key : new String[]{"nickname", "xavatar", "sex", "birthday", "xphone"}) {
            if (info.get(key) != null || !account.containsKey(key)) {
                account.put(key, info.get(key) == null ? "" : info.get(key));
            }
        }
        if (account.get("birthday").isEmpty()) {
            account.put("birthday", "0");
        }
        return user(account);
    }

    private static Object sendCode(String phone) {
        if (phone == null || phone.length() != 11) {
            return failure("手机号码不正确");
        }
        String code = String.valueOf(1000 + StandInServer.random.nextInt(9000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return map("xsta", "1", "message", "验证码已发送");
    }

    private static Object register(StandInServer.Request req) {
        String phone = req.get("xphone");
        String code = phone == null ? null : smsCodes.get(phone);
        if (code == null) {
            return failure("请先获取验证码");
        }
        if (!code.equals(req.get("xrandnum"))) {
            return failure("验证码错误");
        }
        if (account(phone) != null) {
            return failure("该手机号已注册");
        }
        smsCodes.remove(phone);
        Map<String, String> account = new HashMap<>();
        account.put("xuid", "p" + phone);
        account.put("xphone", phone);
        account.put("password", req.get("xpassword"));
        account.put("nickname", "用户" + phone.substring(7));
        account.put("xavatar", Cdn.avatars().get(0));
        account.put("sex", "0");
        account.put("birthday", "0");
        accounts.put(account.get("xuid"), account);
        return user(account);
    }

    private static Map<String, String> account(String phone) {
        for (Map<String, String> a : accounts.values()) {
            if (phone.equals(a.get("xphone")) && a.containsKey("password")) {
                return a;
            }
        }
        return null;
    }

    private static Object login(StandInServer.Request req) {
        String phone = req.get("xphone");
        Map<String, String> account = phone == null ? null : account(phone);
        if (account == null || !account.get("password").equals(req.get("xpassword"))) {
            return failure("用户名或密码错误");
        }
        return user(account);
    }

    private static Object update(String uid, String key, String value) {
        Map<String, String> account = uid == null ? null : accounts.get(uid);
        if (account == null) {
            return failure("用户不存在");
        }
        if (value == null || value.isEmpty()) {
            return failure("内容不能为空");
        }
        account.put(key, value);
        return user(account);
    }
}
