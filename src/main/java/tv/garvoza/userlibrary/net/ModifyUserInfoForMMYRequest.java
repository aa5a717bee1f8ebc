/*
 * Sends a member's profile fields to the sdk_modify endpoint and keeps the parsed reply in a field
 * that start returns. processResult fills that field from the JSON and, on result 1 with data,
 * makes the returned member current through MemberBean.login.
 */
package tv.garvoza.userlibrary.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;
import tv.garvoza.userlibrary.MUserBean;

public class ModifyUserInfoForMMYRequest extends BaseHttpRequest {

    /**
     * Written only by processResult and returned by start, so it is null until a reply has been
     * parsed.
     */
    protected ResponseBean<MemberBean> responseBean;

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", BASE_PROTOCOL, BASE_DOMAIN, "/member/api/sdk_modify");
    }

    @Override
    public void processResult(String result) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {}.getType();
        responseBean = new Gson().fromJson(result, type);
        if (responseBean != null && responseBean.getResult() == 1) {
            if (responseBean.getData() != null) {
                MemberBean.login(responseBean.getData());
            }
        }
    }

    @Override
    protected void onRequestFinish() {
        // do nothing
    }

    /**
     * 始用同步方法
     * @param userBean user information
     * @return ResponseBean with <MemberBean> or null
     */
    public ResponseBean<MemberBean> start(MUserBean userBean) {
        Map<String, String> params = new HashMap<>();
        params.put("xuid", userBean.getXuid());
        params.put("xavatar", userBean.getXavatar());
        // Sex is sent as the enum constant's position, so reordering its constants changes the
        // value the server receives.
        params.put("sex", String.valueOf(userBean.getSex().ordinal()));
        params.put("birthday", String.valueOf(userBean.getBirthday()));
        params.put("nickname", userBean.getNickname());
        params.put("xphone", userBean.getXphone());
        params.put("sign", userBean.getSign());
        startRequestForChildThread(params, null, null);
        // Holds the reply only if the request above has finished and called processResult before
        // returning.
        return responseBean;
    }

}
