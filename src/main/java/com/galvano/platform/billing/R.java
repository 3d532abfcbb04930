package com.galvano.platform.billing;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837616;
    }

    public static final class string {
        public static final int app_name = 2131165228;
        public static final int errorui_iab_blocked_account_label_title = 2131165242;
        public static final int errorui_iab_blocked_buy_label_title = 2131165244;
        public static final int errorui_iab_cancelbuy_item_table_title = 2131165239;
        public static final int errorui_iab_cannotbuy_item_label_title = 2131165237;
        public static final int errorui_iab_existbuy_item_label_title = 2131165241;
        public static final int errorui_iab_light_security_label_title = 2131165243;
        public static final int errorui_iab_notsupport_market_label_title = 2131165238;
        public static final int errorui_iab_purchase_default_label_title = 2131165240;
        public static final int errorui_iab_purchase_restart_label_title = 2131165245;
        public static final int ui_iab_purchase_success_label_title = 2131165236;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099653;
        public static final int AppTheme = 2131099654;
    }
}
