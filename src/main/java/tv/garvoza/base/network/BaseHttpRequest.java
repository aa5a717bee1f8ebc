/*
 * Base for API calls. Init stores device and app data in static fields. Request posts the caller's
 * parameters plus an encrypted _secdata field through SimpleNetRequest, zlib-decompresses the
 * reply and passes the UTF-8 text to processResult. On any failure processResult instead receives
 * a fixed JSON with result 4111, so subclasses parse success and failure the same way. Subclasses
 * supply the URL, result handling and the finish hook. Init is expected to run first; until it
 * does, the device fields are sent as null or 0.
 */
package tv.garvoza.base.network;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppUtil;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.Encrypt;
import tv.garvoza.base.util.Log;
import tv.garvoza.base.util.MD5;
import tv.garvoza.base.util.SXUtil;
import tv.garvoza.base.util.XXTEA;
import tv.garvoza.base.util.ZLibUtil;

/**
 * 模仿Async网络请求
 */
public abstract class BaseHttpRequest {

    private static final int ON_REQUEST_FINISH = 17;

    public static String BASE_PROTOCOL = "http://";
    /** 线上地址 */
    protected static String BASE_DOMAIN = "api.live.example";

    /**
     * Time in ms when _readmessage was last added; shared by all instances and updated only under
     * the class lock of checkAddReadMsg.
     */
    private static long lastCheckTime = 0;

    private static String macAddress;// mac地址
    private static String deviceIdentifier;// 设备号
    private static String appFrom;// 来源渠道
    private static int sdkId;// sdkId
    private static String versionName;// 版本号
    private static int high;// 屏幕高
    private static int width;// 屏幕宽
    public static double latitude;// 纬度
    public static double longitude;// 经度
    public static String deviceToken = null;// 设备token

    private static Encrypt encrypt;
	private static Application application;

    /**
     * Caches screen size, channel, device id, MAC address and version name for getSecData; call
     * once with the Application before any request.
     */
    public static void init(Application app) {
        application = app;
        // 获取屏幕的大小
        DisplayMetrics dm = DeviceUtil.getScreenSize(app.getApplicationContext());
        width = dm.widthPixels;
        high = dm.heightPixels;

        AppUtil appUtil = new AppUtil(app);
        appFrom = appUtil.getMetaData("YZB_CHANNEL");
        sdkId = appUtil.getMetaNum("YZB_ID");
        if (sdkId != 0) {
            // With a nonzero sdkId the channel gets a prefix, e.g. sdkId 7 and channel "abc" give
            // "7_abc".
            appFrom = sdkId + "_" + appFrom;
        }

        macAddress = DeviceUtil.getDeviceMacAddress(app);
        // The device id is MD5-hashed twice before it is sent as _did.
        deviceIdentifier = MD5.MD5Encode(MD5.MD5Encode(DeviceUtil.getDeviceId(app)));
        versionName = appUtil.getVersionName();

        encrypt = new Encrypt();
    }

    /**
     * Set for the span of request(), including the fallback path, and read from other threads
     * through isRequesting.
     */
    private boolean requesting;

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Runs request and then onRequestFinish synchronously on the calling thread, with no thread
     * switch.
     */
    public void startRequestForChildThread(final Map<String, String> params, final Map<String, String> files, final OnProgressChangedListener listener) {
        request(params, files, listener);
        onRequestFinish();
    }

    protected void request(Map<String, String> params, Map<String, String> files, OnProgressChangedListener listener) {
        requesting = true;

        InputStream inputStream = null;
        try {
            inputStream = getInputStream(params, files, listener);

            byte[] resultByte = new NetworkUtil().readInputStream(inputStream);
            // The body is expected to be zlib-compressed; a null or empty result is turned into an
            // IOException so it takes the fallback path.
            byte[] unZipByte = ZLibUtil.decompress(resultByte);
            if (unZipByte == null || unZipByte.length == 0) {
                throw new IOException("返回数据为空!");
            }
            String resultData = new String(unZipByte, "UTF-8");

            processResult(resultData);
        } catch (Exception e) {
            Log.e("error", getRequestUrl() + "\n" + e.getMessage());
            // Any exception lands here, including one thrown by processResult on the success path,
            // which then gets a second call with this fallback JSON.
            processResult("{\"result\":4111,\"msg\":\"网络飘到了火星，请稍后再试\"}");
        } finally {
            // The body stream is closed on both the success and the failure path.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        requesting = false;
    }

    protected InputStream getInputStream(Map<String, String> params, Map<String, String> files, OnProgressChangedListener listener) throws IOException {

        Response response = getResponse(params, files, listener);

        // A status outside 200–299 closes the response and throws, which leads request to the 4111
        // fallback.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("server error：" + response.code());
        }
        // The caller owns the returned stream and must close it; request does this in its finally
        // block.
        return response.body().byteStream() ;
    }

    protected Response getResponse(Map<String, String> params, Map<String, String> files, OnProgressChangedListener listener) throws IOException {

        Response response = null;

        // A non-null files map selects the overload that also takes files and the progress
        // listener; both branches add the extra fields through getParams.
        if (files != null) {
            response = SimpleNetRequest.getInstance().post(getRequestUrl(), getParams(params), files, listener);
        } else {
            response = SimpleNetRequest.getInstance().post(getRequestUrl(), getParams(params));
        }
        return response;
    }

    /** 处理回调数据 */
    public abstract void processResult(String responseStr);

    /**
     * 处理请求结束后线程，结果显示放在主线程， <br/>
     * 也可以通过 startRequest(final Map<String, String> params)来调用
     */
    protected abstract void onRequestFinish();

    public abstract String getRequestUrl();

    /**
     * Modifies the caller's map in place; a null map is replaced by a new HashMap.
     */
    private Map<String, String> getParams(Map<String, String> params) {

        if (params == null) {
            params = new HashMap<String, String>();
        }

        params.put("_secdata", getSecData());

        if (checkAddReadMsg()) {
            params.put("_readmessage", "1");
        }
        return params;
    }

    /**
     * Returns true when the member is logged in and more than readmsg_interval seconds have passed
     * since the last true result (300 s if the config holds 0), and records the time. Example:
     * interval 300 and last check at 1,000,000 ms give false at 1,250,000 and true at 1,300,001.
     * Because lastCheckTime starts at 0, the first logged-in call returns true.
     */
    private static synchronized boolean checkAddReadMsg() {
        boolean result = false;
        if (MemberBean.isLogin()) {
            APPConfigBean appConfigBean = APPConfigBean.getInstance();
            if (appConfigBean.getReadmsg_interval() == 0) {
                appConfigBean.setReadmsg_interval(300);
            }

            // 登录状态下，定时检查小红点
            long current = System.currentTimeMillis();
            // 发出请求的时间和当前时间的时间差大于默认时间才进行请求
            if (current - lastCheckTime > appConfigBean.getReadmsg_interval() * 1000) {
                lastCheckTime = current;
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds a query-style string of member, device, app, network, screen and location fields and
     * XXTEA-encrypts it with ConstantKey's key; if encryption throws, an empty string is returned.
     */
    public static synchronized String getSecData() {
        StringBuilder paramsSecData = new StringBuilder();

        paramsSecData.append("_memberid=").append(MemberBean.getInstance().getMemberid());
        paramsSecData.append("&_did=").append(deviceIdentifier);
        paramsSecData.append("&_dname=").append(android.os.Build.BRAND);
        // Seconds since the epoch, not milliseconds.
        paramsSecData.append("&_requesttime=").append(System.currentTimeMillis() / 1000);
        paramsSecData.append("&_language=").append(Locale.getDefault().getLanguage());
        paramsSecData.append("&_version=").append(android.os.Build.VERSION.SDK_INT);
        paramsSecData.append("&_appversion=").append(versionName);
        paramsSecData.append("&_model=").append(android.os.Build.MODEL);
        paramsSecData.append("&_systemtype=").append("android");
        paramsSecData.append("&_appid=").append("21");
        paramsSecData.append("&_maid=").append(macAddress);
        paramsSecData.append("&_from=").append(appFrom);
        // Until deviceToken is set from outside, StringBuilder appends the text "null" here.
        paramsSecData.append("&_devicetoken=").append(deviceToken);
        paramsSecData.append("&_network=").append(SXUtil.getNetworkType(application));
        paramsSecData.append("&_width=").append(width);
        paramsSecData.append("&_height=").append(high);
        paramsSecData.append("&_lon=").append(longitude);
        paramsSecData.append("&_lat=").append(latitude);
        paramsSecData.append("&_sdkid=").append(sdkId);

        // The access token is added only for a logged-in member.
        if (MemberBean.isLogin()) {
            paramsSecData.append("&_accesstoken=").append(MemberBean.getInstance().getAccesstoken());
        }
        String secdata = "";
        try {
            secdata = XXTEA.encrypt(paramsSecData.toString(), ConstantKey.getKey375());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secdata;
    }
}
