package com.chuanglan.alivedetected;

public final class R {
    private R() {

    }
       public static final class string{
           public static final int cl_online_alive_detect_face_blur = 2131755092;
           public static final int cl_online_alive_detect_multiple_faces = 2131755093;
           public static final int cl_online_alive_detect_network_error = 2131755094;
           public static final int cl_online_alive_detect_network_failed = 2131755095;
           public static final int cl_online_alive_detect_no_money = 2131755096;
           public static final int cl_online_alive_detect_not_face = 2131755097;
           public static final int cl_online_alive_detect_not_match = 2131755098;
           public static final int cl_online_alive_detect_preview_fail = 2131755099;
           public static final int cl_online_alive_detect_tip_blur = 2131755100;
           public static final int cl_online_alive_detect_tip_distance = 2131755101;
           public static final int cl_online_alive_detect_tip_face = 2131755102;
           public static final int cl_online_alive_detect_tip_illumination = 2131755103;
           public static final int cl_online_alive_detect_tip_occlusion = 2131755104;
           public static final int cl_online_alive_detect_tip_ok = 2131755105;
           public static final int cl_online_alive_detect_tip_parse_fail = 2131755106;
           public static final int cl_online_alive_detect_tip_start = 2131755107;
           private string() {

           }

       }

}
