/*
 * Logs a member in with the same parameter map and synchronous start method as the profile-update
 * request, posting to the sdk_login path instead. On a result of 1 with data, the returned member
 * becomes the current one through MemberBean.login.
 */
package tv.garvoza.userlibrary.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;

public class LoginForMMYRequest extends ModifyUserInfoForMMYRequest {

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", BASE_PROTOCOL, BASE_DOMAIN, "/member/api/sdk_login");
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

}
