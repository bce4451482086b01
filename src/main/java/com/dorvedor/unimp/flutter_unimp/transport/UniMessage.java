/*
 * Parcelable message passed across the JDNUni Binder call, holding an app id, a method name, a
 * JSON text payload, an int state, a message text and a launchApp int. writeToParcel, the Parcel
 * constructor and readFromParcel share one field order. toMap turns the message into a map, with
 * the payload parsed into nested values.
 */
package com.dorvedor.unimp.flutter_unimp.transport;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.util.HashMap;
import java.util.Map;

public class UniMessage implements Parcelable {

    private String appId;
    private String method;
    private String data;
    private int state;
    private String message;
    /**
     * Defaults to 0, which the five-argument constructor keeps; JDNUniServiceStub skips its
     * deep-link launch when this is 2.
     */
    private int launchApp = 0;

    public static final Parcelable.Creator<UniMessage> CREATOR = new Parcelable.Creator<UniMessage>() {
        @Override public UniMessage createFromParcel(Parcel in) {
            return new UniMessage(in);
        }

        @Override public UniMessage[] newArray(int size) {
            return new UniMessage[size];
        }
    };

    /**
     * Reads fields in the exact order writeToParcel writes them; reordering either side without
     * the other shifts every later value.
     */
    protected UniMessage(Parcel in) {
        appId = in.readString();
        method = in.readString();
        data = in.readString();
        state = in.readInt();
        message = in.readString();
        launchApp = in.readInt();
    }

    public UniMessage(String app_id, String method, String data, int state, String message) {
        this.appId = app_id;
        this.method = method;
        this.data = data;
        this.state = state;
        this.message = message;
    }

    public UniMessage(String appId, String method, String data, int state, String message, int launchApp) {
        this.appId = appId;
        this.method = method;
        this.data = data;
        this.state = state;
        this.message = message;
        this.launchApp = launchApp;
    }


    /**
     * Refills this existing object in place; the Proxy uses it to copy back the argument returned
     * by the remote side.
     */
    public void readFromParcel(Parcel in) {
        appId = in.readString();
        method = in.readString();
        data = in.readString();
        state = in.readInt();
        message = in.readString();
        launchApp = in.readInt();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(method);
        dest.writeString(data);
        dest.writeInt(state);
        dest.writeString(message);
        dest.writeInt(launchApp);
    }

    @Override public int describeContents() {
        return 0;
    }


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getLaunchApp() {
        return launchApp;
    }

    public void setLaunchApp(int launchApp) {
        this.launchApp = launchApp;
    }

    /**
     * Null strings are left out while state and launchApp are always present; data is parsed only
     * when it is not null, empty or the text null.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();

        if (message != null) {
            map.put("message", message);
        }

        map.put("state", state);
        if (method != null) {
            map.put("method", method);
        }
        if (appId != null) {
            map.put("appId", appId);
        }
        map.put("launchApp", launchApp);
        if (data != null && !data.isEmpty() && !"null".equals(data)) {
            int features = JSON.DEFAULT_PARSER_FEATURE;
            //不使用BigDecimal，小数解析为double，即使精度丢失也可以接受。
            features = features & ~Feature.UseBigDecimal.getMask();

            // Malformed JSON in data makes this parse throw, so toMap does not return a map for
            // it.
            Map<String, Object> param =
                JSON.parseObject(data, Map.class, features);
            map.put("data", param);
        }
        return map;
    }

    @Override public String toString() {
        return "UniMessage{" +
                "appId='" + appId + '\'' +
                ", method='" + method + '\'' +
                ", data='" + data + '\'' +
                ", state=" + state +
                ", message='" + message + '\'' +
                ", launchApp=" + launchApp +
                '}';
    }

}
