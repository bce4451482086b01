// Stand-in for the uni-app mini-program engine. Releasing a .wgt unpacks it into a run folder,
// version info is read from the released manifest.json, open apps are kept in memory and shown in
// UniMPActivity, and the close, capsule and event callbacks fire from what the code (or the played
// mini-program side, see UniMP) does.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DCUniMPSDK {
    public interface InitCallBack {
        void onInitFinished(boolean success);
    }

    public interface CapsuleCloseCallBack {
        void closeButtonClicked(String appid);
    }

    public interface EventCallBack {
        void onUniMPEventReceive(String appid, String event, Object data, JSCallback callback);
    }

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, UniMP> apps = new HashMap<>();
    private Context context;
    private boolean initialized;
    CapsuleCloseCallBack capsuleCloseCallBack;
    EventCallBack eventCallBack;
    IUniMPOnCloseCallBack closeCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public boolean isInitialize() {
        return initialized;
    }

    /**
     * The config argument is never read in this stub, so its capsule and background flags change
     * nothing, whereas the engine applies them when it initializes.
     */
    public void initialize(Context context, DCSDKInitConfig config, InitCallBack callBack) {
        this.context = context.getApplicationContext();
        initialized = true;
        callBack.onInitFinished(true);
    }

    public void setCapsuleCloseButtonClickCallBack(CapsuleCloseCallBack callBack) {
        capsuleCloseCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(EventCallBack callBack) {
        eventCallBack = callBack;
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    /** The released app's folder; its manifest.json marks it as present. */
    public File getAppBasePath(String appid) {
        return new File(context.getFilesDir(), "unimp/" + appid + "/www");
    }

    public boolean isExistsApp(String appid) {
        return context != null && new File(getAppBasePath(appid), "manifest.json").isFile();
    }

    /** The "version" object ({"name", "code"}) of the released manifest.json, or null. */
    public JSONObject getAppVersionInfo(String appid) {
        if (!isExistsApp(appid)) {
            return null;
        }
        try {
            byte[] bytes = Files.readAllBytes(new File(getAppBasePath(appid), "manifest.json").toPath());
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8)).optJSONObject("version");
        } catch (Exception e) {
            return null;
        }
    }

    /** Unpacks the wgt (a zip) into the app's run folder; the callback gets 1, or -1 and why. */
    public void releaseWgtToRunPath(String appid, UniMPReleaseConfiguration configuration, IUniMPReleaseCallBack callBack) {
        if (!initialized) {
            mainHandler.post(() -> callBack.onCallBack(-1, "engine not initialized"));
            return;
        }
        new Thread(() -> {
            String error = unpack(configuration.wgtPath, getAppBasePath(appid));
            mainHandler.post(() -> callBack.onCallBack(error == null ? 1 : -1, error));
        }).start();
    }

    private static String unpack(String wgt, File dir) {
        if (wgt == null || !new File(wgt).isFile()) {
            return "wgt not found: " + wgt;
        }
        File tmp = new File(dir.getParentFile(), "release.tmp");
        deleteAll(tmp);
        int count = 0;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(wgt))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(tmp, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
                count++;
            }
        } catch (Exception e) {
            return "bad wgt: " + e.getMessage();
        }
        if (count == 0 || !new File(tmp, "manifest.json").isFile()) {
            deleteAll(tmp);
            return "wgt has no manifest.json";
        }
        deleteAll(dir);
        return tmp.renameTo(dir) ? null : "cannot write " + dir;
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** Opens a released app in UniMPActivity; an app that was never released cannot be opened. */
    public IUniMP openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) throws Exception {
        if (!initialized) {
            throw new Exception("engine not initialized");
        }
        if (!isExistsApp(appid)) {
            throw new Exception("uni-app not released: " + appid);
        }
        UniMP app = new UniMP(appid, configuration);
        apps.put(appid, app);
        context.startActivity(app.intent(context));
        return app;
    }

    /** The app last opened under this appid, or null. */
    public UniMP getApp(String appid) {
        return apps.get(appid);
    }
}
