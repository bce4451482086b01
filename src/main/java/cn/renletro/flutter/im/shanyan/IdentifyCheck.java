/*
 * Runs an ID-card name-and-number check through the verification SDK and turns the reply into a
 * {code, msg} object. The code is 0 when the reply's code is "000000" and its remark equals "一致",
 * 2 for any other reply or one that fails to parse, and 1 when the SDK reports failure.
 * checkByViewModel posts that object to ShanyanModel.identifyResult, as Either.right for code 0
 * and Either.left otherwise. check instead passes it to TIMPlugin.returnCLLCResult on
 * MainActivity's UI thread.
 */
package cn.renletro.flutter.im.shanyan;

import android.content.Context;
import android.util.Log;

import cn.renletro.flutter.im.fim.AppStoreOwner;
import cn.renletro.flutter.im.fim.FimApplication;
import cn.renletro.flutter.im.fim.MainActivity;
import cn.renletro.flutter.im.plugin.TIMPlugin;

import com.chuanglan.alivedetected.api.IdCardVerifyApi;
import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.sdk.CLBaseManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyCheck {

    public static void init(Context context) {
        try {
            CLBaseManager.init(context);
        } catch (Exception e) {
        }
    }

    public static void checkByViewModel(String name, String idcard, String authToken) {
        // The application context must implement AppStoreOwner for this cast. The model comes from
        // the app-level store, so every observer of identifyResult sees these results.
        ShanyanModel model = ((AppStoreOwner)FimApplication.mContext).fetchAppViewModel(ShanyanModel.class);
        // The SDK takes the token first, then the name, then the ID number, an order that differs
        // from this method's parameters.
        IdCardVerifyApi.getInstance().detect(authToken, name, idcard, new IDetectedListener() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("code") && "000000".equals(json.getString("code"))) {
                        String remark = json.getJSONObject("data").getString("remark");
                        // Only an exact remark match gives 0; any other remark gives 2.
                        int status = "一致".equals(remark) ? 0 : 2;
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", status);
                        // msg holds the mismatch reason for both statuses, so readers must decide
                        // by code.
                        map.put("msg", "{\"reason\":\"认证失败，身份证信息不一致，请重新输入。\"}");
                        json = new JSONObject(map);
                        if (status == 0) {
                            // postValue can be called from the SDK's callback thread and delivers
                            // on the main thread. If several values are posted before delivery,
                            // observers get only the last.
                            model.identifyResult.postValue(Either.right(json));
                        } else model.identifyResult.postValue(Either.left(json));
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", 2);
                        // For a reply whose code is not "000000", msg carries the raw SDK reply
                        // text.
                        map.put("msg", s);
                        json = new JSONObject(map);
                        model.identifyResult.postValue(Either.left(json));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without data or remark is a failed check, as other replies are.
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", 2);
                    map.put("msg", s);
                    model.identifyResult.postValue(Either.left(new JSONObject(map)));
                }

                Log.d("Ruiwen", "[IdentifyCheck] json:" + s);
            }

            @Override
            public void onFailed(int i, String s) {
                Log.e("Ruiwen", "[IdentifyCheck] onFailure():call=" + i);
                Map<String, Object> map = new HashMap<>();
                // Code 1 marks an SDK failure, keeping it apart from the mismatch code 2. The
                // error number is only logged.
                map.put("code", 1);
                map.put("msg", s);
                model.identifyResult.postValue(Either.left(new JSONObject(map)));
            }

        });
    }

    /**
     * Uses the same code mapping as checkByViewModel but delivers through TIMPlugin, so
     * MainActivity.mActivity must be set when the SDK replies.
     */
    public static void check(String name, String idcard, String authToken) {
        IdCardVerifyApi.getInstance().detect(authToken, name, idcard, new IDetectedListener() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("code") && "000000".equals(json.getString("code"))) {
                        String remark = json.getJSONObject("data").getString("remark");

                        int status = "一致".equals(remark) ? 0 : 2;
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", status);
                        map.put("msg", "{\"reason\":\"认证失败，身份证信息不一致，请重新输入。\"}");
                        json = new JSONObject(map);
                        // json is reassigned above, so it is not effectively final; the copy is
                        // what lets the Runnable capture it.
                        JSONObject finalJson = json;
                        MainActivity.mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TIMPlugin.returnCLLCResult(finalJson);
                            }
                        });
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", 2);
                        map.put("msg", s);
                        json = new JSONObject(map);
                        JSONObject finalJson1 = json;
                        MainActivity.mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TIMPlugin.returnCLLCResult(finalJson1);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without data or remark is a failed check, as other replies are.
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", 2);
                    map.put("msg", s);
                    MainActivity.mActivity.runOnUiThread(() -> TIMPlugin.returnCLLCResult(new JSONObject(map)));
                }

                Log.d("Ruiwen", "[IdentifyCheck] json:" + s);
            }

            @Override
            public void onFailed(int i, String s) {
                Log.e("Ruiwen", "[IdentifyCheck] onFailure():call=" + i);
                Map<String, Object> map = new HashMap<>();
                map.put("code", 1);
                map.put("msg", s);
                JSONObject json = new JSONObject(map);
                MainActivity.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TIMPlugin.returnCLLCResult(json);
                    }
                });
            }

        });
    }

}
