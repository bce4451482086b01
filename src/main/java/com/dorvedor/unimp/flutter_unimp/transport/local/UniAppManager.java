/*
 * Exposes interactData as a Weex module method that the mini-program JS side calls with an options
 * object holding appId, method and an optional data JSON string. It wraps these in a UniMessage.
 * For upload-file messages it first swaps a base64 image for a saved file path. It then forwards
 * the message through JDNUniServiceStub and returns any reply to the JS callback as a map. Private
 * helpers can also open the FlutterUniApplication deep link in a new task.
 */
package com.dorvedor.unimp.flutter_unimp.transport.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dorvedor.unimp.flutter_unimp.FlutterUniApplication;
import com.dorvedor.unimp.flutter_unimp.constant.Method;
import com.dorvedor.unimp.flutter_unimp.transport.JDNUniServiceStub;
import com.dorvedor.unimp.flutter_unimp.transport.UniMessage;
import com.dorvedor.unimp.flutter_unimp.utils.BitmapUtil;
import com.dorvedor.unimp.flutter_unimp.utils.LogUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;
import java.util.Objects;

public class UniAppManager extends WXModule{
    private static final String TAG = "FlutterUnimpPlugin";

    /**
     * The annotation makes Weex run this on the UI thread; a missing appId or method only logs an
     * error and returns, so the callback is never invoked in that case.
     */
    @JSMethod(uiThread = true)
    public void interactData(JSONObject options, JSCallback callback) {
        Log.i(TAG, "interactData    options =" + options.toString());

        if (!options.containsKey("appId")){
            LogUtil.e("必须传appid！！！");
            return;
        }

        if (!options.containsKey("method")){
            LogUtil.e("必须传method！！！");
            return;
        }

        String method = options.getString("method");
        String appid = options.getString("appId");
        String data = options.getString("data");
        // A null or blank data becomes "{}" so parsing gives an object, and launchApp reads 0 when
        // the key is absent.
        if (data == null || data.trim().isEmpty()){
            data = "{}";//如果data为空则设置为空对象
        }
        JSONObject dataObj =  JSONObject.parseObject(data);
        int launchApp = dataObj.getIntValue("launchApp");
        UniMessage message = new UniMessage(appid, method, data, 0, "", launchApp);

        // Upload-file requests are rewritten before forwarding, so the receiver gets a saved file
        // path instead of the base64 payload.
        if(Objects.equals(method, Method.UPLOAD_FILE)){
            saveBase64ToLocal(message);
        }

        UniMessage back = JDNUniServiceStub.instance().onReceiveUniMessage(message);

        // A null reply leaves the JS callback uninvoked.
        if (back != null){
            callback.invoke(back.toMap());//返回结果
        }
    }

    //拦截通用能力方法
    private boolean intercept(UniMessage message, JSCallback callback){
        String method = message.getMethod();
        switch (method){
            case Method.LANDSCAPE:{//是否旋转为横屏
                landscape(callback);
                return true;
            }
            case Method.OPEN_MAIN_PROCESS:{//是否启动主app
                launchJDN();
                return true;
            }
        }
        return false;
    }

    //上传文件：接收的base64转成bitmap并保存本地路径
    private void saveBase64ToLocal(UniMessage message){
        // The unchecked cast expects data to have parsed to a JSON object, which the "{}" default
        // above guarantees for blank input.
        Map<String, Object> map = (Map<String, Object>)message.toMap().get("data");
        LogUtil.d("saveBase64ToLocal:" + map);
        if (map.containsKey("base64")){
            String base64 = (String) map.get("base64");
            Bitmap bitmap = BitmapUtil.stringToBitmap(base64);
            Context app = FlutterUniApplication.context;
            if (bitmap != null) {
                // The file name is the current epoch milliseconds plus .png, for example
                // 1234567890123.png, written under the app's external cache directory.
                String path = BitmapUtil.saveBitmap(System.currentTimeMillis() + ".png", bitmap, app.getExternalCacheDir());
                LogUtil.d("saveBase64ToLocal: path=" + path);
                // Data is replaced by an object holding only the path; when decoding yields no
                // bitmap the original base64 data is forwarded unchanged.
                message.setData("{\"path\":\"" + path + "\"}");
            }
        }
    }

    //启动主app
    private void launchJDN(){
        LogUtil.d("launchJDN！！！");
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // ACTION_VIEW with CATEGORY_BROWSABLE lets the system resolve the deep-link URI to
            // whichever activity handles it.
            intent.setData(Uri.parse(FlutterUniApplication.deepLink));
            // NEW_TASK is required because the activity is started from an application context
            // rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            FlutterUniApplication.context.startActivity(intent);
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
    }

    private void landscape(JSCallback callback){
    }

}
