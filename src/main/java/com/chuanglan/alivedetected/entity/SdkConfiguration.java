/*
 * Holds the settings for a liveness detection session, created only through the nested Builder
 * because the constructor is private. Builder setters check each value against a fixed range or
 * for null or empty input, silently keep the previous value when the check fails, and return the
 * builder for chaining. build creates a fresh instance and applyConfig copies every builder field
 * into it, so the outer class's own field initializers are always overwritten. Afterwards the
 * class's only public mutator is setAuthToken, and most values are read through getters.
 */
package com.chuanglan.alivedetected.entity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.chuanglan.alivedetected.interfaces.ICameraConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SdkConfiguration {
    private int timeout = 30;// 整个检测的超时时间
    private int sensitivity = 1;// 活体检测的灵敏度

    private String title = "";// 活体检测界面的标题文字
    private float titleTextSize = 16f;
    private String titleBarColor = "#FFFFFF";// 活体检测界面最上方的标题栏背景色
    private String titleTextColor = "#000000";// 活体检测界面最上方的标题栏文字色

    private String backImageButton;// 返回按钮图标url

    private String authToken;// 认证使用的token
    /**
     * Never reaches a built instance: applyConfig always replaces it with the builder's value,
     * which defaults to 4, so an unconfigured build reports 4, not 2.
     */
    private int actionSize = 2;// 检测动作的个数
    private int securityLevel = 0; // 安全级别
    /**
     * Likewise replaced on build; the builder default is 3 and its setter accepts 1 to 5, so this
     * 2500 is never what getActionSecond returns for a built configuration.
     */
    private int actionSecond = 2500; // 各动作之间的时间间隔

    private Map<String, String> aliveDetectedSounds;// 需要播放的人脸识别过程的语音文件
    private Map<String, String> aliveDetectedImages;// 需要显示的人脸识别过程的图片

    /**
     * Has no getter; it is stored and only shows up in toString.
     */
    private SurfaceView surfaceView;// 预览用的SurfaceView，已弃用
    private ICameraConfig iCameraConfig;// 相机配置的扩展接口

    /**
     * Null when Builder.setActivity was never called; when set, get() returns null once the
     * Activity has been garbage collected, so callers must check both levels.
     */
    private WeakReference<Activity> activityWeakReference;

    private SdkConfiguration() {}

    public int getActionSecond() {
        return actionSecond;
    }

    /**
     * Unlike Builder.setAuthToken, this accepts null or an empty string and overwrites the built
     * value unchanged.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }


    public int getActionSize() {
        return actionSize;
    }

    public WeakReference<Activity> getActivityWeakReference() {
        return activityWeakReference;
    }

    public Map<String, String> getAliveDetectedImages() {
        return aliveDetectedImages;
    }

    public Map<String, String> getAliveDetectedSounds() {
        return aliveDetectedSounds;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getBackImageButton() {
        return backImageButton;
    }


    public ICameraConfig getICameraConfig() {
        return iCameraConfig;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }


    public int getSensitivity() {
        return sensitivity;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleBarColor() {
        return titleBarColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    /**
     * Prints every field except iCameraConfig; the two maps print through their own toString, and
     * the weak reference prints as the reference object, not the Activity.
     */
    @Override
    public String toString() {
        return "SdkConfiguration{" +
                "timeout=" + timeout +
                ", sensitivity=" + sensitivity +
                ", title='" + title + '\'' +
                ", titleTextSize=" + titleTextSize +
                ", titleBarColor='" + titleBarColor + '\'' +
                ", titleTextColor='" + titleTextColor + '\'' +
                ", backImageButton='" + backImageButton + '\'' +
                ", authToken='" + authToken + '\'' +
                ", actionSize=" + actionSize +
                ", securityLevel=" + securityLevel +
                ", actionSecond=" + actionSecond +
                ", aliveDetectedSounds=" + aliveDetectedSounds +
                ", aliveDetectedImages=" + aliveDetectedImages +
                ", surfaceView=" + surfaceView +
                ", activityWeakReference=" + activityWeakReference +
                '}';
    }

    /** 外部使用的配置构建器 */
    public static class Builder {
        private int timeout = 30;// 整个检测的超时时间
        private int sensitivity = 1;// 活体检测的灵敏度

        private String title = "";// 活体检测界面的标题文字
        private float titleTextSize = 16f;
        private String titleBarColor = "#FFFFFF";// 活体检测界面的标题栏背景色
        private String titleTextColor = "#000000";// 活体检测界面最上方的标题栏文字色

        private String backImageButton;// 返回按钮图标url

        private String authToken;// 认证使用的token
        private int actionSize = 4;// 检测动作的个数
        private int securityLevel = 0; // 安全级别
        private int actionSecond = 3; // 各动作之间的时间间隔
        /**
         * Start as empty maps, so a configuration built without the matching setters returns an
         * empty map rather than null.
         */
        private Map<String, String> aliveDetectedSounds = new HashMap<>();// 需要播放的人脸识别过程的语音文件
        private Map<String, String> aliveDetectedImages = new HashMap<>();// 需要显示的人脸识别过程的图片

        private SurfaceView surfaceView;// 预览用的SurfaceView，已弃用
        private ICameraConfig iCameraConfig;// 相机配置的扩展接口

        private WeakReference<Activity> activityWeakReference;


        /**
         * Copies every builder field by plain assignment; keep it in step with the field lists
         * when adding a setting, or the new value will never reach the built configuration.
         */
        void applyConfig(SdkConfiguration config) {
            config.timeout = timeout;
            config.sensitivity = sensitivity;

            config.title = title;
            config.titleTextSize = titleTextSize;
            config.titleBarColor = titleBarColor;
            config.titleTextColor = titleTextColor;

            config.backImageButton = backImageButton;

            config.authToken = authToken;
            config.actionSize = actionSize;
            config.securityLevel = securityLevel;
            config.actionSecond = actionSecond;

            // Map references are shared, not copied: changes a caller makes to the map after
            // passing it to the builder, or after build, are visible through the built
            // configuration, and two builds from one builder share the same maps.
            config.aliveDetectedSounds = aliveDetectedSounds;
            config.aliveDetectedImages = aliveDetectedImages;

            config.surfaceView = surfaceView;
            config.iCameraConfig = iCameraConfig;

            config.activityWeakReference = activityWeakReference;
        }

        /**
         * Each call returns a new instance, so one builder can produce several configurations,
         * each taking the builder's values at the moment of the call.
         */
        public SdkConfiguration build() {
            SdkConfiguration config = new SdkConfiguration();
            applyConfig(config);

            return config;
        }

        public Builder() {

        }

        /**
         * 检测动作之间的时间间隔，默认为3，取值范围 1 ~ 5
         */
        public Builder setActionSecond(int actionSecond) {
            if (actionSecond >= 1 && actionSecond <= 5) {
                this.actionSecond = actionSecond;
            }
            return this;
        }

        /**
         * 检测动作的个数，默认4个，取值范围：1~4
         */
        public Builder setActionSize(int actionSize) {
            // Out-of-range values are ignored rather than clamped: setActionSize(6) leaves the
            // value at 4, or at whatever an earlier valid call set.
            if (actionSize >= 1 && actionSize <= 4) {
                this.actionSize = actionSize;
            }
            return this;
        }


        /**
         * 检测使用的Activity，以弱引用保存
         */
        public Builder setActivity(Activity activity) {
            // A null activity keeps any reference stored earlier instead of clearing it.
            if (activity != null) {
                this.activityWeakReference = new WeakReference<>(activity);
            }
            return this;
        }


        /**
         * 相机配置的扩展接口
         */
        public Builder setICameraConfig(ICameraConfig iCameraConfig) {
            if (iCameraConfig != null) {
                this.iCameraConfig = iCameraConfig;
            }
            return this;
        }

        /**
         * 活体检测的灵敏度，取值：0、1、2
         */
        public Builder setSensitivity(int sensitivity) {
            if (sensitivity == 0 || sensitivity == 1 || sensitivity==2) {
                this.sensitivity = sensitivity;
            }
            return this;
        }

        /**
         * 安全级别，仅接受 1
         */
        public Builder setSecurityLevel(int securityLevel) {
            // Any value other than 1 is dropped, so the stored level is only ever 0 (the default)
            // or 1; setSecurityLevel(2) after setSecurityLevel(1) still leaves 1.
            if (securityLevel == 1) {
                this.securityLevel = securityLevel;
            }
            return this;
        }


        /**
         * 预览用的SurfaceView，已弃用
         */
        @Deprecated
        public Builder setSurfaceView(SurfaceView surfaceView) {
            if (surfaceView != null) {
                this.surfaceView = surfaceView;
            }
            return this;
        }

        /**
         * 活体检测过程的超时时间，取值范围 11 ~ 119
         */
        public Builder setTimeout(int timeout) {
            // Both bounds are exclusive: setTimeout(10) and setTimeout(120) leave the timeout at
            // 30, while 11 and 119 are stored.
            if (timeout < 120 && timeout > 10) {
                this.timeout = timeout;
            }
            return this;
        }

        /**
         * 用来显示人脸识别页面的标题
         *
         * @param title 标题文字
         */
        public Builder setTitle(String title) {
            // TextUtils.isEmpty treats null and "" alike, so once a non-empty title is set,
            // neither can reset it back to the empty default.
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }
            return this;
        }

        /**
         * 标题字体大小
         *
         * @param titleTextSize 字体大小
         */
        public Builder setTitleTextSize(float titleTextSize) {
            // Accepts 0; a negative size is ignored, and so is NaN because any comparison with NaN
            // is false.
            if (titleTextSize >= 0f) {
                this.titleTextSize = titleTextSize;
            }
            return this;
        }

        /**
         * 标题栏的背景色
         *
         * @param titleBarColor 颜色值
         */
        public Builder setTitleBarColor(String titleBarColor) {
            if (!TextUtils.isEmpty(titleBarColor)) {
                this.titleBarColor = titleBarColor;
            }
            return this;
        }

        /**
         * 标题栏的文字色
         *
         * @param titleTextColor 颜色值
         */
        public Builder setTitleTextColor(String titleTextColor) {
            if (!TextUtils.isEmpty(titleTextColor)) {
                this.titleTextColor = titleTextColor;
            }
            return this;
        }

        /**
         * 标题栏返回按键的图标
         *
         * @param backImageButton 图标url
         */

        public Builder setBackImageButton(String backImageButton) {
            if (!TextUtils.isEmpty(backImageButton)) {
                this.backImageButton = backImageButton;
            }
            return this;
        }

        /**
         * 需要播放的人脸识别过程的语音文件
         *
         * @param aliveDetectedSounds 语音文件配置
         */
        public Builder setAliveDetectedSounds(Map<String, String> aliveDetectedSounds) {
            // Null keeps the current map, initially the empty default, so the builder offers no
            // way to set it to null.
            if (aliveDetectedSounds != null) {
                this.aliveDetectedSounds = aliveDetectedSounds;
            }
            return this;
        }

        /**
         * 需要显示的人脸识别过程的图片
         *
         * @param aliveDetectedImages 图片配置
         */

        public Builder setAliveDetectedImages(Map<String, String> aliveDetectedImages) {
            if (aliveDetectedImages != null) {
                this.aliveDetectedImages = aliveDetectedImages;
            }
            return this;
        }

        /**
         * 认证使用的Token
         *
         * @param authToken token
         */
        public Builder setAuthToken(String authToken) {
            if (!TextUtils.isEmpty(authToken)) {
                this.authToken = authToken;
            }
            return this;
        }

    }
}
