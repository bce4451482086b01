/*
 * String method names carried in UniMessage.method; JDNUniServiceStub imports five of them to keep
 * its deep-link launch from firing.
 */
package com.dorvedor.unimp.flutter_unimp.constant;

/**
 * These are compile-time constants, so other classes embed their values; after changing a value,
 * recompile every class that uses it, and note that the no-launch check matches names by exact
 * string equality.
 */
public class Method {

    /**
     * 打开主进程
     */
    public static final String OPEN_MAIN_PROCESS = "openMainProcess";

    /**
     * 打开新页面
     */
    public static final String OPEN_UNI = "openUni";

    /**
     * 关闭当前页面
     */
    public static final String CLOSE_UNI = "closeUni";

    /**
     * 横竖屏切换
     */
    public static final String LANDSCAPE = "landscape";

    /**
     * 收藏
     */
    public static final String COLLECTION = "collection";

    /**
     * 拨打电话
     */
    public static final String MAKE_PHONE_CALL = "makePhoneCall";

    /**
     * 在有导航栏的手机上隐藏虚拟按键
     */
    public static final String HIDDEN_VIRTUAL_KEY = "hiddenVirtualKey";

    /**
     * 图片保存到相册
     */
    public static final String SAVE_IMAGE_TO_LOCAL = "saveImageToLocal";


    /**
     * 上传文件
     */
    public static final String UPLOAD_FILE = "uploadFile";

    /**
     * 分享
     */
    public static final String SHARE = "share";

    /**
     * 支付
     */
    public static final String PAYMENT = "payment";


    /**
     *  充值
     */
    public static final String RECHARGE = "recharge";

}
