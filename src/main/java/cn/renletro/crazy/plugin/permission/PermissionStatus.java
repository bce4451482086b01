/*
 * Bit-flag status values; FLAGS_REQUESTED combines the first three bits (1|2|4 = 7) and FLAGS_RAN
 * is 1|2 = 3.
 */
package cn.renletro.crazy.plugin.permission;

public interface PermissionStatus {
    int STATUS_START = 1;
    int STATUS_RUNNING = 2;
    int STATUS_RESULT = 4;
    int STATUS_RETURN = 8;
    int FLAGS_STARTED = STATUS_START;
    int FLAGS_REQUESTED = STATUS_START | STATUS_RUNNING | STATUS_RESULT;
    int FLAGS_RAN = STATUS_START | STATUS_RUNNING;
}
