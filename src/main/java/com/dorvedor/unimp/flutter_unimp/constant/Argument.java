/*
 * Key names for message fields; six of these strings also appear as literal map keys in
 * UniMessage.toMap, which does not reference these constants.
 */
package com.dorvedor.unimp.flutter_unimp.constant;

public class Argument {

    public static final String LAUNCH_APP = "launchApp";

    public static final String MESSAGE = "message";

    public static final String ARGUMENTS = "arguments";

    public static final String METHOD = "method";

    public static final String STATE = "state";

    public static final String DATA = "data";

    public static final String PATH = "path";

    public static final String APP_ID = "appId";
}
