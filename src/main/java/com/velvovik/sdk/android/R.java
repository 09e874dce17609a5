package com.velvovik.sdk.android;

public final class R {
    private R() { }
    public static final class attr {
        private attr() { }

        public static int bannerSize = 2130968640;
        public static int maxHeight = 2130968830;
        public static int maxWidth = 2130968831;
    }
    public static final class drawable {
        private drawable() { }

        public static int cas_ad_choices = 2131231018;
        public static int cas_file = 2131231024;
        public static int cas_heart = 2131231025;
        public static int cas_ip_cat = 2131231026;
        public static int cas_ip_config = 2131231027;
        public static int cas_ip_config_pause = 2131231028;
        public static int cas_ip_ic_arrow_back = 2131231029;
        public static int cas_ip_ic_arrow_right = 2131231030;
        public static int cas_ip_ic_circle_close = 2131231031;
        public static int cas_ip_ic_circle_green_check = 2131231032;
        public static int cas_ip_ic_circle_orange_alert = 2131231033;
        public static int cas_ip_ic_circle_red_error = 2131231034;
        public static int cas_ip_ic_click = 2131231035;
        public static int cas_logo_short = 2131231036;
        public static int cas_megaphone = 2131231037;
        public static int cas_protection_data = 2131231038;
        public static int cas_star = 2131231039;
    }
    public static final class id {
        private id() { }

        public static int Adaptive = 2131361793;
        public static int Leaderboard728x90 = 2131361796;
        public static int MediumRectangle300x250 = 2131361798;
        public static int SmartBanner = 2131361802;
        public static int Standard320x50 = 2131361803;
        public static int cas_bg_card_liner_layout = 2131361995;
        public static int cas_consent_accept = 2131361996;
        public static int cas_consent_agrees = 2131361997;
        public static int cas_consent_body = 2131361998;
        public static int cas_consent_decline = 2131361999;
        public static int cas_consent_logo = 2131362000;
        public static int cas_container = 2131362001;
        public static int cas_image_loader_call_tag = 2131362003;
        public static int cas_ip_back = 2131362004;
        public static int cas_ip_background = 2131362005;
        public static int cas_ip_bg_card_layout = 2131362006;
        public static int cas_ip_check_integrated = 2131362007;
        public static int cas_ip_close = 2131362008;
        public static int cas_ip_container_header = 2131362009;
        public static int cas_ip_content = 2131362010;
        public static int cas_ip_displaying_test_ad = 2131362011;
        public static int cas_ip_logo = 2131362012;
        public static int cas_ip_main_title = 2131362013;
        public static int cas_ip_nice_job = 2131362014;
        public static int cas_ip_root = 2131362015;
        public static int cas_native_ad_badge = 2131362016;
        public static int cas_native_ad_choices = 2131362017;
        public static int cas_native_advertiser = 2131362018;
        public static int cas_native_body = 2131362019;
        public static int cas_native_body_divider = 2131362020;
        public static int cas_native_cta = 2131362021;
        public static int cas_native_headline = 2131362022;
        public static int cas_native_icon = 2131362023;
        public static int cas_native_icon_and_text_layout = 2131362024;
        public static int cas_native_media_content = 2131362025;
        public static int cas_native_price = 2131362026;
        public static int cas_native_rating = 2131362027;
        public static int cas_native_reviews = 2131362028;
        public static int cas_native_store = 2131362029;
        public static int container = 2131362047;
        public static int coordinator = 2131362052;
        public static int touch_outside = 2131362804;
    }
    public static final class layout {
        private layout() { }

        public static int cas_consent_layout = 2131558616;
        public static int cas_design_bottom_sheet_dialog = 2131558617;
        public static int cas_ip_activity = 2131558621;
        public static int cas_ip_fragment_main = 2131558622;
        public static int cas_native_ad_banner_view = 2131558623;
        public static int cas_native_ad_fullscreen_landscape = 2131558624;
        public static int cas_native_ad_fullscreen_portrait = 2131558625;
        public static int cas_native_ad_info_line = 2131558626;
        public static int cas_native_ad_mrec_view = 2131558627;
        public static int cas_native_ad_small_view = 2131558628;
        public static int cas_powered_mark = 2131558629;
    }
    public static final class string {
        private string() { }

        public static int cas_ad_close_btn = 2131886189;
        public static int cas_ad_open_btn = 2131886190;
        public static int cas_consent_accept = 2131886191;
        public static int cas_consent_agree_title = 2131886192;
        public static int cas_consent_decline = 2131886193;
        public static int cas_consent_decline_description = 2131886194;
        public static int cas_consent_do_not_sell = 2131886195;
        public static int cas_consent_headline = 2131886196;
    }
    public static final class style {
        private style() { }

        public static int CASOptOutEdgeToEdgeActivityTheme = 2131951787;
        public static int VelvoVikDivider = 2131951788;
        public static int com_velvovik_Borderless = 2131952084;
        public static int com_velvovik_ButtonBar = 2131952085;
        public static int com_velvovik_Dialog = 2131952086;
        public static int com_velvovik_DialogWindowTitle = 2131952087;
        public static int com_velvovik_DialogWindowTitleBackground = 2131952088;
        public static int com_velvovik_nativeAds_AutoScrollingTextView = 2131952089;
        public static int com_velvovik_nativeAds_AutoScrollingTextView_Title = 2131952090;
    }
    public static final class styleable {
        private styleable() { }

        public static int[] CASBannerView = new int[] {
            2130968640
        };
        public static int CASBannerView_bannerSize = 0;
        public static int[] CASMediaView = new int[] {
            2130968830,
            2130968831
        };
        public static int CASMediaView_maxHeight = 0;
        public static int CASMediaView_maxWidth = 1;
    }
    public static final class raw {
        private raw() { }

        public static int cas_keep = 2131820545;
    }
}
