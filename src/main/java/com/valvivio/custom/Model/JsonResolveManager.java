/*
 * Converts JSON reply bodies into beans and lists for the Model managers. Each method parses the
 * whole string with org.json, walks to a fixed path, and builds its result either with Gson or
 * with explicit field reads. Any exception is printed and yields null rather than a partial
 * result. A single lazily created instance is shared.
 */
package com.valvivio.custom.Model;

import com.google.gson.Gson;
import com.valvivio.custom.Bean.NotifyBean;
import com.valvivio.custom.Bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;

public class JsonResolveManager {
    private JsonResolveManager(){

    }
    public static JsonResolveManager mJsonResolveManager=null;
    public static JsonResolveManager getInstance(){
        if (mJsonResolveManager==null){
            mJsonResolveManager=new JsonResolveManager();
        }
        return mJsonResolveManager;
    }
    /**
     * Reads the array at data.list; each element is re-serialized and given to Gson as a LiveBean,
     * so the field mapping follows LiveBean's Gson rules. An empty array gives an empty list.
     */
    public List<LiveBean> ResolveLiveBean(String json){
        try {
            List<LiveBean> list = new ArrayList<>();
            JSONObject jsonObjectl = new JSONObject(json);
           Gson gson=new Gson();
            JSONArray jsonArray = jsonObjectl.getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
               LiveBean liveBean= gson.fromJson(jsonArray.get(i).toString(), LiveBean.class);
                // i always equals the list's size here, so adding at index i appends.
                list.add(i, liveBean);

            }
            return list;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * sign comes from the top level and the other fields from the xinfo object; every field must
     * be present, or the whole bean is dropped and null is returned.
     */
    public UserBean ResolveUserBean(String json){
        try {
           UserBean userBean=new UserBean();
            JSONObject jsonObjectl = new JSONObject(json);
            userBean.setSign(jsonObjectl.getString("sign"));
            JSONObject jsonObject=jsonObjectl.getJSONObject("xinfo");
            userBean.setAvatar(jsonObject.getString("xavatar"));
            userBean.setUid(jsonObject.getString("xuid"));
            userBean.setNickname(jsonObject.getString("nickname"));
            userBean.setSex(jsonObject.getString("sex"));
            userBean.setBirthday(jsonObject.getString("birthday"));
            userBean.setPhone(jsonObject.getString("xphone"));
            return userBean;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    public List<NotifyBean> ResolveNotifyBean(String json){
        try {
            List<NotifyBean> list = new ArrayList<>();
            JSONObject jsonObjectl = new JSONObject(json);
            JSONObject jsonObject=jsonObjectl.getJSONObject("data");
            JSONArray array=jsonObject.getJSONArray("list");
            for (int i=0;i<array.length();i++){
                    NotifyBean notifyBean=new NotifyBean();
                notifyBean.setId(array.getJSONObject(i).getString("id"));
                notifyBean.setCover(array.getJSONObject(i).getString("cover"));
                notifyBean.setTitle(array.getJSONObject(i).getString("title"));
                // play_time is read as a long; the other fields are read as strings.
                notifyBean.setPlay_time(array.getJSONObject(i).getLong("play_time"));
                notifyBean.setLive_id(array.getJSONObject(i).getString("live_id"));
                list.add(notifyBean);
            }

            return list;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Each element of the message array is read as a string, so a reply whose message is ["a","b"]
     * gives a two-item list.
     */
    public List<String> ResolveAvatarList(String json){
        try{
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray=jsonObject.getJSONArray("message");
            List<String> strings=new ArrayList<>();
            for (int i=0;i<jsonArray.length();i++){
                String string=jsonArray.getString(i);
                strings.add(string);
            }

            return strings;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;

    }
}
