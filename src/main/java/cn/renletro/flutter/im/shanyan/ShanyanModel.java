/*
 * Holds LiveData shared by the identity-check and liveness screens: identity and liveness results
 * as Either values, the video path, upload URL and upload result, a score, motion text and an
 * action code. The String fields start as empty strings and score starts at 0. action, the Either
 * fields and uploadResult start with no value, so observers get nothing until a value is posted.
 */
package cn.renletro.flutter.im.shanyan;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;

public class ShanyanModel extends AndroidViewModel {

    public MutableLiveData<Integer> action = new MutableLiveData<>();

    /**
     * IdentifyCheck posts failures as left and a matching ID as right; both carry a {code, msg}
     * object.
     */
    public MutableLiveData<Either<JSONObject, JSONObject>> identifyResult = new MutableLiveData<>();

    public MutableLiveData<String> videoPath = new MutableLiveData<>("");

    public MutableLiveData<String> uploadUrl = new MutableLiveData<>("");

    public MutableLiveData<UploadVideResult> uploadResult = new MutableLiveData<>();

    public MutableLiveData<Double> score = new MutableLiveData<>(0D);

    public MutableLiveData<String> motion = new MutableLiveData<>("");

    public MutableLiveData<Either<String, String>> aliveDetectResult = new MutableLiveData<>();

    public ShanyanModel(Application application) {
        super(application);
    }

}
