package com.lanrania.module_host;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int bottom_edit_bg_color = 2131034159;
        public static int colorAccent = 2131034174;
        public static int colorOnPrimary = 2131034175;
        public static int colorOnSecondary = 2131034176;
        public static int colorPrimary = 2131034177;
        public static int colorPrimaryDark = 2131034178;
        public static int colorPrimaryVariant = 2131034179;
        public static int colorSecondary = 2131034180;
        public static int colorSecondaryVariant = 2131034181;
        public static int host_black = 2131034245;
        public static int host_tab_selected_color = 2131034246;
        public static int host_tab_un_select_color = 2131034247;
        public static int host_white = 2131034248;
        public static int module_main_bg_color = 2131034714;
        public static int other_text_color = 2131034773;
        public static int transparent = 2131034848;
        public static int white = 2131034859;

        private color() {
        }
    }

    public static final class drawable {
        public static int list_shape_progress_splsh = 2131166021;
        public static int shape_dialog_privacy_bg = 2131166210;
        public static int shape_dialog_privacy_confirm_bg = 2131166211;
        public static int shape_hot_page_finish_btn_bg = 2131166219;
        public static int shape_item_add_card_bg = 2131166220;
        public static int shape_item_add_card_btn_bg = 2131166221;
        public static int shape_item_record_card_title_bg = 2131166222;
        public static int shape_progress_splsh = 2131166232;
        public static int shape_progress_splsh_ed = 2131166233;
        public static int shape_read_card_end_bg = 2131166234;
        public static int shape_read_card_going_bg = 2131166235;
        public static int splash_drawable = 2131166245;

        private drawable() {
        }
    }

    public static final class id {
        public static int adContainer = 2131230797;
        public static int adFrameLayout = 2131230798;
        public static int cancel = 2131230907;
        public static int confirm = 2131230951;
        public static int content = 2131230958;
        public static int ivTabIcon = 2131231137;
        public static int line = 2131231162;
        public static int magicIndicator = 2131231180;
        public static int progressLine = 2131231312;
        public static int title = 2131231479;
        public static int tvTabName = 2131231600;
        public static int tvTitle = 2131231607;
        public static int viewPager = 2131231751;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427361;
        public static int activity_splash_layout = 2131427365;
        public static int dialog_privacy_agreement = 2131427396;
        public static int item_tab_layout = 2131427415;
        public static int module_host_tab_item_layout = 2131427550;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int home_int = 2131558424;
        public static int home_nor = 2131558427;
        public static int mine_int = 2131558485;
        public static int mine_nor = 2131558486;
        public static int record_int = 2131558492;
        public static int record_nor = 2131558493;
        public static int return_page = 2131558494;

        private mipmap() {
        }
    }

    public static final class string {
        public static int privacy_agreement_content = 2131755547;
        public static int user_pro_with_wrap = 2131755729;
        public static int user_server_with_wrap = 2131755730;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme_NoTitle_FullScreen = 2131820555;
        public static int AppTheme_Splash = 2131820556;
        public static int BaseAppTheme = 2131820831;
        public static int CommonDialogStyle = 2131820838;
        public static int Shape_RoundImageStyle_12 = 2131820975;
        public static int Shape_RoundImageStyle_8 = 2131820977;
        public static int Shape_RoundImageStyle_All_8 = 2131820978;
        public static int StyleBaseDialog = 2131820981;
        public static int StyleBaseTranslucentDialog = 2131820982;
        public static int StyleBaseTranslucentPassClickDialog = 2131820983;
        public static int circleImageStyle = 2131821699;
        public static int dialog = 2131821701;

        private style() {
        }
    }
}
