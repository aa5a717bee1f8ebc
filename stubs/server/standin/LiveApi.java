package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static standin.Pay.ok;
import static standin.StandInServer.map;
import static standin.StandInServer.members;

/**
 * The live API host (api.live.example): members logged in from a vendor account (`sdk_login`) and their
 * changes (`sdk_modify`). Replies are {result, msg, data}; the caller is read from `_secdata`.
 */
class LiveApi {

    private static final AtomicLong nextId = new AtomicLong(10001);

    static Object handle(String path, StandInServer.Request req) {
        switch (path) {
            case "/member/api/sdk_login":
                return sdkLogin(req);
            case "/member/api/sdk_modify":
                Map<String, Object> member = caller(req);
                if (member == null) {
                    return failure(4003, "请重新登录");
                }
                fill(member, req);
                return ok(member);
            case "/live/api/get_live_room_config":
                return ok(map("host", "im.live.example:" + ImServer.PORT, "read_timeout", "30", "sdkcode", "0"));
            case "/live/api/get_live_online_members":
            case "/live/api/get_live_playback_members":
            case "/live/api/get_playback_event":
            case "/live/api/finish_live_video":
            case "/live/api/get_live_info":
            case "/live/api/get_ngb_ws_url":
            case "/live/api/praise":
            case "/member/api/get_room_member":
            case "/member/api/get_contribution_list":
            case "/member/api/report":
            case "/member/api/to_follow":
            case "/member/api/cancle_follow":
            case "/member/api/no_speak":
            case "/member/api/cancle_black":
                return Members.handle(path, req);
            default:
                return failure(404, "unknown " + path);
        }
    }

    static Map<String, Object> failure(int result, String msg) {
        return map("result", result, "msg", msg);
    }

    /** The member that `_memberid` and `_accesstoken` of the request's `_secdata` name, or null. */
    static Map<String, Object> caller(StandInServer.Request req) {
        for (Map<String, Object> m : members.values()) {
            if (String.valueOf(m.get("memberid")).equals(req.sec.get("_memberid"))
                    && m.get("accesstoken").equals(req.sec.get("_accesstoken"))) {
                return m;
            }
        }
        return null;
    }

    private static Object sdkLogin(StandInServer.Request req) {
        String xuid = req.get("xuid");
        if (xuid == null || !StandInServer.sign(xuid).equals(req.get("sign"))) {
            return failure(0, "签名错误");
        }
        Map<String, Object> member = members.computeIfAbsent(xuid, k -> new ConcurrentHashMap<>(map(
                "memberid", nextId.getAndIncrement(), "level", 1, "ytypevt", 0, "ytypename", "", "desc", "")));
        // one token a member, kept across logins, so logins whose replies cross all hold a valid one
        member.putIfAbsent("accesstoken", Long.toHexString(StandInServer.random.nextLong()));
        fill(member, req);
        return ok(member);
    }

    private static void fill(Map<String, Object> member, StandInServer.Request req) {
        if (req.get("nickname") != null) {
            member.put("nickname", req.get("nickname"));
        }
        if (req.get("xavatar") != null) {
            member.put("avatar", req.get("xavatar"));
        }
        if (req.get("sex") != null) {
            member.put("sex", Integer.parseInt(req.get("sex")));
        }
    }
}
