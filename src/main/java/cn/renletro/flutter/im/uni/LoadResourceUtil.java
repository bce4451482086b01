/*
 * Releases a uni-app .wgt package into the mini-program run path and, on success, reports the
 * update back through TIMPlugin. The package location defaults to a fixed uni_cache folder on
 * external storage unless a directory is given. The release runs inside a callback passed to
 * DCUniMPHelper.checkInitialized.
 */
package cn.renletro.flutter.im.uni;

import android.util.Log;

import cn.renletro.flutter.im.plugin.TIMPlugin;

import com.dorvedor.unimp.flutter_unimp.DCUniMPHelper;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.util.Map;

public class LoadResourceUtil {

    public static void releasePlugin(String appid,String pluginName,String uniVersion,Map<String,Object> map,String wgtPath){

        String path = "/storage/emulated/0/uni_cache/"+pluginName+".wgt";
        // A non-null wgtPath is treated as a directory: wgtPath "/data/x" with pluginName "demo"
        // gives "/data/x/demo.wgt".
        if(wgtPath!=null){
              path = wgtPath+"/"+pluginName+".wgt";
        }
        Log.d("UniMPLoader","target path = "+path);
        UniMPReleaseConfiguration configuration = new UniMPReleaseConfiguration();
        configuration.wgtPath = path;
        DCUniMPHelper.Instance.checkInitialized(() -> DCUniMPSDK.getInstance().releaseWgtToRunPath(appid, configuration, (code, message) -> {
                Log.d("UniMPLoader","update uni app result = "+code);
                // Only code 1 forwards the result to TIMPlugin; any other code is just logged.
                if(code==1){
                    TIMPlugin.returnUpdateUniResult(appid,pluginName, uniVersion, map);
                }
        }));
    }
}
