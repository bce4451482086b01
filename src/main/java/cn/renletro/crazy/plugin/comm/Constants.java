/*
 * Shared request codes and keys; the phone-state code tags runtime permission requests.
 */
package cn.renletro.crazy.plugin.comm;

public class Constants {
    public static int REQUEST_CODE_FACE_VERIFY = 10000;
    public static String RESULT_FACE_VERIFY = "result_face_verify";
    public static final int PERMISSION_REQUEST_PHONE_STATE = 10086;
}
