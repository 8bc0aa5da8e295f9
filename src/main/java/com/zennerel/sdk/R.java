package com.zennerel.sdk;

public final class R {

    public static final class xml {
        public static final int merge_files_path = 2131689474;
        public static final int merge_http_set = 2131689475;
    }

    public static final class layout {
        public static final int merge_dialog_exit = 2131427415;
        public static final int merge_dialog_logout = 2131427416;
        public static final int merge_dialog_logout_force = 2131427417;
        public static final int merge_dialog_reinit = 2131427418;
        public static final int merge_dialog_running_test = 2131427419;
    }

    public static final class id {
        public static final int merge_content_tv = 2131230997;
        public static final int merge_continue_btn = 2131230998;
        public static final int merge_exit_btn = 2131230999;
        public static final int merge_init_btn = 2131231000;
        public static final int merge_logout_btn = 2131231001;
        public static final int merge_submit_btn = 2131231002;
    }

    public static final class drawable {
        public static final int merge_bg_gradient_theme_10 = 2131165410;
        public static final int merge_bg_rc_solid_white_s1_gray_10 = 2131165411;
        public static final int merge_bg_rc_solid_white_s1_gray_15 = 2131165412;
        public static final int merge_progress_bg_solid_white_theme_s1_gray_10 = 2131165413;
    }
}
