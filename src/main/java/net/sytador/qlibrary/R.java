package net.sytador.qlibrary;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771973;
        public static final int adSizes = 2130771974;
        public static final int adUnitId = 2130771975;
        public static final int cameraBearing = 2130771986;
        public static final int cameraTargetLat = 2130771987;
        public static final int cameraTargetLng = 2130771988;
        public static final int cameraTilt = 2130771989;
        public static final int cameraZoom = 2130771990;
        public static final int circleCrop = 2130771984;
        public static final int imageAspectRatio = 2130771983;
        public static final int imageAspectRatioAdjust = 2130771982;
        public static final int liteMode = 2130771991;
        public static final int mapType = 2130771985;
        public static final int uiCompass = 2130771992;
        public static final int uiMapToolbar = 2130772000;
        public static final int uiRotateGestures = 2130771993;
        public static final int uiScrollGestures = 2130771994;
        public static final int uiTiltGestures = 2130771995;
        public static final int uiZoomControls = 2130771996;
        public static final int uiZoomGestures = 2130771997;
        public static final int useViewLifecycle = 2130771998;
        public static final int zOrderOnTop = 2130771999;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131558416;
        public static final int common_signin_btn_dark_text_default = 2131558417;
        public static final int common_signin_btn_dark_text_disabled = 2131558418;
        public static final int common_signin_btn_dark_text_focused = 2131558419;
        public static final int common_signin_btn_dark_text_pressed = 2131558420;
        public static final int common_signin_btn_default_background = 2131558421;
        public static final int common_signin_btn_light_text_default = 2131558422;
        public static final int common_signin_btn_light_text_disabled = 2131558423;
        public static final int common_signin_btn_light_text_focused = 2131558424;
        public static final int common_signin_btn_light_text_pressed = 2131558425;
        public static final int common_signin_btn_text_dark = 2131558446;
        public static final int common_signin_btn_text_light = 2131558447;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837732;
        public static final int common_ic_googleplayservices = 2130837733;
        public static final int common_signin_btn_icon_dark = 2130837734;
        public static final int common_signin_btn_icon_disabled_dark = 2130837735;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837736;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837737;
        public static final int common_signin_btn_icon_disabled_light = 2130837738;
        public static final int common_signin_btn_icon_focus_dark = 2130837739;
        public static final int common_signin_btn_icon_focus_light = 2130837740;
        public static final int common_signin_btn_icon_light = 2130837741;
        public static final int common_signin_btn_icon_normal_dark = 2130837742;
        public static final int common_signin_btn_icon_normal_light = 2130837743;
        public static final int common_signin_btn_icon_pressed_dark = 2130837744;
        public static final int common_signin_btn_icon_pressed_light = 2130837745;
        public static final int common_signin_btn_text_dark = 2130837746;
        public static final int common_signin_btn_text_disabled_dark = 2130837747;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837748;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837749;
        public static final int common_signin_btn_text_disabled_light = 2130837750;
        public static final int common_signin_btn_text_focus_dark = 2130837751;
        public static final int common_signin_btn_text_focus_light = 2130837752;
        public static final int common_signin_btn_text_light = 2130837753;
        public static final int common_signin_btn_text_normal_dark = 2130837754;
        public static final int common_signin_btn_text_normal_light = 2130837755;
        public static final int common_signin_btn_text_pressed_dark = 2130837756;
        public static final int common_signin_btn_text_pressed_light = 2130837757;
        public static final int ic_plusone_medium_off_client = 2130837793;
        public static final int ic_plusone_small_off_client = 2130837794;
        public static final int ic_plusone_standard_off_client = 2130837795;
        public static final int ic_plusone_tall_off_client = 2130837796;
        public static final int powered_by_google_dark = 2130837838;
        public static final int powered_by_google_light = 2130837839;
    }

    public static final class id {
        public static final int adjust_height = 2131296277;
        public static final int adjust_width = 2131296278;
        public static final int hybrid = 2131296279;
        public static final int none = 2131296273;
        public static final int normal = 2131296280;
        public static final int satellite = 2131296281;
        public static final int terrain = 2131296282;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361793;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131099672;
    }

    public static final class string {
        public static final int accept = 2131165555;
        public static final int address_found = 2131165232;
        public static final int common_android_wear_notification_needs_update_text = 2131165200;
        public static final int common_android_wear_update_text = 2131165201;
        public static final int common_android_wear_update_title = 2131165202;
        public static final int common_google_play_services_enable_button = 2131165203;
        public static final int common_google_play_services_enable_text = 2131165204;
        public static final int common_google_play_services_enable_title = 2131165205;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131165206;
        public static final int common_google_play_services_install_button = 2131165207;
        public static final int common_google_play_services_install_text_phone = 2131165208;
        public static final int common_google_play_services_install_text_tablet = 2131165209;
        public static final int common_google_play_services_install_title = 2131165210;
        public static final int common_google_play_services_invalid_account_text = 2131165211;
        public static final int common_google_play_services_invalid_account_title = 2131165212;
        public static final int common_google_play_services_needs_enabling_title = 2131165213;
        public static final int common_google_play_services_network_error_text = 2131165214;
        public static final int common_google_play_services_network_error_title = 2131165215;
        public static final int common_google_play_services_notification_needs_installation_title = 2131165216;
        public static final int common_google_play_services_notification_needs_update_title = 2131165217;
        public static final int common_google_play_services_notification_ticker = 2131165218;
        public static final int common_google_play_services_sign_in_failed_text = 2131165219;
        public static final int common_google_play_services_sign_in_failed_title = 2131165220;
        public static final int common_google_play_services_unknown_issue = 2131165221;
        public static final int common_google_play_services_unsupported_text = 2131165222;
        public static final int common_google_play_services_unsupported_title = 2131165223;
        public static final int common_google_play_services_update_button = 2131165224;
        public static final int common_google_play_services_update_text = 2131165225;
        public static final int common_google_play_services_update_title = 2131165226;
        public static final int common_open_on_phone = 2131165227;
        public static final int common_signin_button_text = 2131165228;
        public static final int common_signin_button_text_long = 2131165229;
        public static final int commono_google_play_services_api_unavailable_text = 2131165230;
        public static final int create_calendar_message = 2131165557;
        public static final int create_calendar_title = 2131165558;
        public static final int decline = 2131165559;
        public static final int des_key = 2131165233;
        public static final int invalid_address_used = 2131165234;
        public static final int invalid_lat_long_used = 2131165235;
        public static final int no_address_found = 2131165236;
        public static final int no_location_data_provided = 2131165237;
        public static final int service_not_available = 2131165238;
        public static final int store_picture_message = 2131165564;
        public static final int store_picture_title = 2131165565;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131427355;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130771973, 2130771974, 2130771975};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130771982, 2130771983, 2130771984};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = {2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
    }

    public static final class xml {
        public static final int aid_list = 2131034112;
        public static final int nfc_tech_filter = 2131034113;
    }
}
