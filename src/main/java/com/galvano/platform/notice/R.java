package com.galvano.platform.notice;

public final class R {

    public static final class color {
        public static final int slate = 2131296284;
        public static final int Bright_Gray_Background = 2131296285;
        public static final int White = 2131296286;
        public static final int Gray_Line = 2131296287;
        public static final int Gray_Font = 2131296288;
        public static final int Orange = 2131296289;
        public static final int OrangeRed = 2131296290;
        public static final int DarkOrange = 2131296291;
        public static final int chartreuse = 2131296280;
        public static final int emerald = 2131296281;
        public static final int bluegrass = 2131296282;
        public static final int turquoise = 2131296283;
        public static final int seafoam = 2131296279;
    }

    public static final class layout {
        public static final int galvano_notice_template = 2130903071;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099653;
        public static final int AppTheme = 2131099654;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837616;
        public static final int img_topbg = 2130837636;
        public static final int input_check = 2130837637;
        public static final int input_uncheck = 2130837638;
        public static final int galvano_normal_button_selector = 2130837657;
        public static final int galvano_normal_button_default = 2130837655;
        public static final int galvano_normal_button_press = 2130837656;
        public static final int galvano_notice_content_background = 2130837658;
    }

    public static final class id {
        public static final int notice_title_layout = 2131231069;
        public static final int notice_title_text = 2131231070;
        public static final int notice_content_bg_layout = 2131231071;
        public static final int notice_content_text = 2131231072;
        public static final int image_notice_content_iv = 2131231073;
        public static final int notice_check_layout = 2131231074;
        public static final int notice_check_image_layout = 2131231075;
        public static final int notice_check_image = 2131231076;
        public static final int notice_uncheck_image = 2131231077;
        public static final int image_notice_check_layout = 2131231078;
        public static final int image_notice_check_image_layout = 2131231079;
        public static final int image_notice_check_image = 2131231080;
        public static final int image_notice_uncheck_image = 2131231081;
        public static final int notice_confirm_btn = 2131231082;
        public static final int image_notice_confirm_btn = 2131231083;
    }

    public static final class string {
        public static final int joyple_app_name = 2131165229;
        public static final int app_name = 2131165228;
        public static final int galvano_common_urgent_notice = 2131165230;
        public static final int galvano_common_normal_notice = 2131165231;
        public static final int galvano_common_next = 2131165232;
        public static final int galvano_common_close = 2131165233;
        public static final int galvano_common_check = 2131165234;
        public static final int galvano_common_detail = 2131165235;
    }
}
