package cn.renletro.crazy;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int pop_enter_anim = 2130772016;
        public static int pop_exit_anim = 2130772017;

        private anim() {
        }
    }

    public static final class attr {
        public static int backgroundColorCenter = 2130968654;
        public static int borderBottomColor = 2130968665;
        public static int borderDrawColor = 2130968666;
        public static int borderWidth = 2130968669;
        public static int clockwise = 2130968716;
        public static int countTime = 2130968752;
        public static int gif = 2130968865;
        public static int gifViewStyle = 2130968868;
        public static int markBallColor = 2130969003;
        public static int markBallFlag = 2130969004;
        public static int markBallWidth = 2130969005;
        public static int paused = 2130969076;
        public static int startAngle = 2130969220;
        public static int textStyle = 2130969270;
        public static int titleCenterColor = 2130969287;
        public static int titleCenterSize = 2130969288;
        public static int titleCenterText = 2130969289;

        private attr() {
        }
    }

    public static final class color {
        public static int btn_bg = 2131099693;
        public static int checked_dot_bg = 2131099698;
        public static int colorAccent = 2131099699;
        public static int colorPrimary = 2131099700;
        public static int colorPrimaryDark = 2131099701;
        public static int colorWhite = 2131099702;
        public static int color_btn_setting_item_bg = 2131099704;
        public static int color_btn_setting_item_bg_press = 2131099705;
        public static int default_dot_bg = 2131099725;
        public static int lightBlue = 2131099757;
        public static int text_color_i = 2131099806;
        public static int text_color_ii = 2131099807;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int camera_bottom_margin = 2131165269;
        public static int camera_left_margin = 2131165270;
        public static int camera_right_margin = 2131165271;
        public static int camera_top_margin = 2131165272;
        public static int cl_layout_margin_72dp = 2131165273;
        public static int notice_size = 2131165324;
        public static int result_pop_padding = 2131165347;
        public static int step_tv_focus_size = 2131165348;
        public static int step_tv_font_size = 2131165349;
        public static int step_tv_gap = 2131165350;
        public static int step_tv_un_focus_size = 2131165351;
        public static int text_size_i = 2131165352;
        public static int text_size_ii = 2131165353;
        public static int tv_success_font_size = 2131165367;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int background = 2131230800;
        public static int bt_sign_in_bg = 2131230801;
        public static int bt_sign_in_n_bg = 2131230802;
        public static int bt_sign_in_y_bg = 2131230803;
        public static int cl_alive_detect_anim = 2131230813;
        public static int cl_circle_tv_focus = 2131230814;
        public static int cl_circle_tv_un_focus = 2131230815;
        public static int cl_dialog_again_button_bg = 2131230816;
        public static int cl_dialog_quit_button_bg = 2131230817;
        public static int cl_dialog_white_bg = 2131230818;
        public static int cl_online_alive_blue = 2131230819;
        public static int cl_online_alive_default = 2131230820;
        public static int cl_online_alive_gray = 2131230821;
        public static int drawable_liveness_detect_bottom_cicle_bg_disable = 2131230907;
        public static int drawable_liveness_detect_bottom_cicle_bg_enable = 2131230908;
        public static int drawable_liveness_detect_bottom_cicle_bg_selector = 2131230909;
        public static int face_border_red = 2131230910;
        public static int face_border_white = 2131230911;
        public static int ic_checked = 2131230924;
        public static int ic_log_btn_bg = 2131230925;
        public static int ic_login_bg = 2131230926;
        public static int ic_login_bind_bg = 2131230927;
        public static int ic_uncheck = 2131230934;
        public static int icon_back_button = 2131230935;
        public static int icon_back_gray = 2131230936;
        public static int icon_cover = 2131230937;
        public static int icon_phone = 2131230938;
        public static int icon_ray_light = 2131230939;
        public static int icon_slow_down = 2131230940;
        public static int icon_time_out = 2131230941;
        public static int launch_background = 2131230958;
        public static int loading_dialog_bg = 2131230959;
        public static int ocr_blue_button_selector = 2131230978;
        public static int online_alive1 = 2131230981;
        public static int online_alive2 = 2131230982;
        public static int online_alive3 = 2131230983;
        public static int online_alive_scan = 2131230984;
        public static int online_alive_success = 2131230985;
        public static int online_blink_eyes = 2131230986;
        public static int online_open_mouth = 2131230987;
        public static int online_shake_head = 2131230988;
        public static int online_turn_head_to_down = 2131230989;
        public static int online_turn_head_to_up = 2131230990;
        public static int progress_bar_loading = 2131230992;
        public static int progressbar_rotate = 2131230993;
        public static int splash = 2131231009;

        private drawable() {
        }
    }

    public static final class id {
        public static int anim_frame = 2131296343;
        public static int bt_close = 2131296380;
        public static int clock = 2131296422;
        public static int csView = 2131296450;
        public static int gifImageView = 2131296550;
        public static int id_gv_play_action = 2131296576;
        public static int img_btn_back = 2131296596;
        public static int ivFaceOutLine = 2131296613;
        public static int ivSound = 2131296614;
        public static int iv_cover = 2131296615;
        public static int iv_phone = 2131296616;
        public static int iv_ray_light = 2131296617;
        public static int iv_slow_down = 2131296618;
        public static int iv_t_o = 2131296619;
        public static int iv_test = 2131296620;
        public static int jump = 2131296621;
        public static int liveness_face_round = 2131296641;
        public static int llButton = 2131296642;
        public static int llTitle = 2131296643;
        public static int ll_i = 2131296647;
        public static int message = 2131296665;
        public static int none = 2131296677;
        public static int noteText = 2131296680;
        public static int noticeLinearLayout = 2131296681;
        public static int overlapFragment = 2131296729;
        public static int progressBar = 2131296751;
        public static int pvCountTime = 2131296756;
        public static int rl_back = 2131296778;
        public static int rl_t = 2131296780;
        public static int rl_title = 2131296781;
        public static int roundView = 2131296784;
        public static int second = 2131296807;
        public static int surfaceViewCamera = 2131296889;
        public static int ttvPreview = 2131296952;
        public static int tvDetectTips = 2131296953;
        public static int tvMessage = 2131296954;
        public static int tvOnceAgain = 2131296955;
        public static int tvQuit = 2131296956;
        public static int tvStep1 = 2131296958;
        public static int tvStep2 = 2131296959;
        public static int tvStep3 = 2131296960;
        public static int tvTitle = 2131296961;
        public static int tv_msg = 2131296967;
        public static int viewGroup = 2131296986;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_liveness = 2131492894;
        public static int activity_online_alive_detected = 2131492899;
        public static int cl_alive_custom_dialog = 2131492905;
        public static int common_title_layout = 2131492907;
        public static int layout_loading_dialog = 2131492966;
        public static int linkface_fragment_camera_overlap = 2131492975;
        public static int ocr_aler_dialog = 2131492991;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623953;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int keep = 2131689472;
        public static int raw_detect_blink = 2131689473;
        public static int raw_detect_mouth = 2131689474;
        public static int raw_detect_nod = 2131689475;
        public static int raw_detect_yaw = 2131689476;

        private raw() {
        }
    }

    public static final class string {
        public static int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131755041;
        public static int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131755042;
        public static int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131755043;
        public static int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131755044;
        public static int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131755045;
        public static int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131755046;
        public static int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131755047;
        public static int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131755048;
        public static int agc_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131755049;
        public static int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131755050;
        public static int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131755051;
        public static int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131755052;
        public static int agc_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131755053;
        public static int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131755054;
        public static int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131755055;
        public static int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131755056;
        public static int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131755057;
        public static int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131755058;
        public static int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131755059;
        public static int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131755060;
        public static int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131755061;
        public static int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131755062;
        public static int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131755063;
        public static int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131755064;
        public static int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131755065;
        public static int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131755066;
        public static int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131755067;
        public static int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131755068;
        public static int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131755069;
        public static int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131755070;
        public static int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131755071;
        public static int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131755072;
        public static int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131755073;
        public static int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131755074;
        public static int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131755075;
        public static int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131755076;
        public static int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131755077;
        public static int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131755078;
        public static int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131755079;
        public static int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131755080;
        public static int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131755081;
        public static int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131755082;
        public static int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131755083;
        public static int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131755084;
        public static int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131755085;
        public static int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131755086;
        public static int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131755087;
        public static int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131755088;
        public static int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131755089;
        public static int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131755090;
        public static int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131755091;
        public static int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131755092;
        public static int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131755093;
        public static int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131755094;
        public static int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131755095;
        public static int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131755096;
        public static int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131755097;
        public static int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131755098;
        public static int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131755099;
        public static int agc_plugin_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131755100;
        public static int agc_plugin_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131755101;
        public static int agc_plugin_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131755102;
        public static int agc_plugin_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131755103;
        public static int agc_plugin_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131755104;
        public static int agc_plugin_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131755105;
        public static int agc_plugin_20C39C427C0DC45EDDE623F1961B39EF8692D82E13D5C53E83B87FE9C2545BE3 = 2131755106;
        public static int agc_plugin_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131755107;
        public static int agc_plugin_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131755108;
        public static int agc_plugin_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131755109;
        public static int agc_plugin_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131755110;
        public static int agc_plugin_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131755111;
        public static int agc_plugin_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131755112;
        public static int agc_plugin_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131755113;
        public static int agc_plugin_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131755114;
        public static int agc_plugin_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131755115;
        public static int agc_plugin_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131755116;
        public static int agc_plugin_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131755117;
        public static int agc_plugin_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131755118;
        public static int agc_plugin_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131755119;
        public static int agc_plugin_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131755120;
        public static int agc_plugin_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131755121;
        public static int agc_plugin_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131755122;
        public static int agc_plugin_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131755123;
        public static int agc_plugin_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131755124;
        public static int agc_plugin_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131755125;
        public static int agc_plugin_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131755126;
        public static int agc_plugin_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131755127;
        public static int agc_plugin_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131755128;
        public static int agc_plugin_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131755129;
        public static int agc_plugin_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131755130;
        public static int agc_plugin_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131755131;
        public static int agc_plugin_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131755132;
        public static int agc_plugin_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131755133;
        public static int agc_plugin_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131755134;
        public static int agc_plugin_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131755135;
        public static int agc_plugin_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131755136;
        public static int agc_plugin_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131755137;
        public static int agc_plugin_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131755138;
        public static int agc_plugin_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131755139;
        public static int agc_plugin_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131755140;
        public static int agc_plugin_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131755141;
        public static int agc_plugin_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131755142;
        public static int agc_plugin_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131755143;
        public static int agc_plugin_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131755144;
        public static int agc_plugin_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131755145;
        public static int agc_plugin_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131755146;
        public static int agc_plugin_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131755147;
        public static int agc_plugin_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131755148;
        public static int agc_plugin_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131755149;
        public static int agc_plugin_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131755150;
        public static int agc_plugin_DA2F073E06F78938166F247273729DFE465BF7E46105C13CE7CC651047BF0CA4 = 2131755151;
        public static int agc_plugin_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131755152;
        public static int agc_plugin_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131755153;
        public static int agc_plugin_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131755154;
        public static int agc_plugin_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131755155;
        public static int agc_plugin_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131755156;
        public static int app_name = 2131755159;
        public static int cl_online_alive_detect_preview_timeout = 2131755176;
        public static int input_card_no = 2131755506;
        public static int input_empty = 2131755507;
        public static int input_name = 2131755508;
        public static int note_blink = 2131755556;
        public static int note_mouth = 2131755557;
        public static int note_nod = 2131755558;
        public static int note_yaw = 2131755559;
        public static int online_alive_detect_adjust_id_card_back = 2131755588;
        public static int online_alive_detect_adjust_id_card_front = 2131755589;
        public static int online_alive_detect_camera_permission = 2131755590;
        public static int online_alive_detect_card_ocr_back_tip = 2131755591;
        public static int online_alive_detect_card_ocr_front_tip = 2131755592;
        public static int online_alive_detect_id_card_back_take_photo = 2131755593;
        public static int online_alive_detect_id_card_front_take_photo = 2131755594;
        public static int online_alive_detect_layout_border_missing = 2131755595;
        public static int online_alive_detect_layout_light_strong = 2131755596;
        public static int online_alive_detect_layout_photo_blur = 2131755597;
        public static int online_alive_detect_layout_standard_take_photo = 2131755598;
        public static int online_alive_detect_layout_string_album = 2131755599;
        public static int online_alive_detect_layout_string_light = 2131755600;
        public static int online_alive_detect_layout_take_photo_standard = 2131755601;
        public static int online_alive_detect_storage_permission = 2131755602;
        public static int online_alive_detect_upload_id_card = 2131755603;
        public static int signature = 2131755612;
        public static int time_out = 2131755623;
        public static int xd_name = 2131755674;

        private string() {
        }
    }

    public static final class style {
        public static int AnimBottom = 2131820549;
        public static int BottomDialog = 2131820712;
        public static int LaunchTheme = 2131820724;
        public static int NormalTheme = 2131820725;
        public static int Widget_GifView = 2131820966;

        private style() {
        }
    }

    public static final class styleable {
        public static int CountTimeProgressView_backgroundColorCenter;
        public static int CountTimeProgressView_borderBottomColor = 1;
        public static int CountTimeProgressView_borderDrawColor = 2;
        public static int CountTimeProgressView_borderWidth = 3;
        public static int CountTimeProgressView_clockwise = 4;
        public static int CountTimeProgressView_countTime = 5;
        public static int CountTimeProgressView_markBallColor = 6;
        public static int CountTimeProgressView_markBallFlag = 7;
        public static int CountTimeProgressView_markBallWidth = 8;
        public static int CountTimeProgressView_startAngle = 9;
        public static int CountTimeProgressView_textStyle = 10;
        public static int CountTimeProgressView_titleCenterColor = 11;
        public static int CountTimeProgressView_titleCenterSize = 12;
        public static int CountTimeProgressView_titleCenterText = 13;
        public static int[] CountTimeProgressView = {R.attr.backgroundColorCenter, R.attr.borderBottomColor, R.attr.borderDrawColor, R.attr.borderWidth, R.attr.clockwise, R.attr.countTime, R.attr.markBallColor, R.attr.markBallFlag, R.attr.markBallWidth, R.attr.startAngle, R.attr.textStyle, R.attr.titleCenterColor, R.attr.titleCenterSize, R.attr.titleCenterText};
        public static int CustomTheme_gifViewStyle;
        public static int[] CustomTheme = {R.attr.gifViewStyle};
        public static int GifImageView_gif;
        public static int GifImageView_paused = 1;
        public static int[] GifImageView = {R.attr.gif, R.attr.paused};
        public static int GifView_freezesAnimation;
        public static int GifView_loopCount = 1;
        public static int[] GifView = {2130968863, 2130969002};

        private styleable() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131951621;

        private xml() {
        }
    }
}
