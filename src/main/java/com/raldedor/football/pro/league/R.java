package com.raldedor.football.pro.league;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int unity_static_splash = 0x7f0800a9;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int app_icon = 0x7f0e0000;
        public static final int app_icon_round = 0x7f0e0001;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f100023;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f10002b;
        public static final int com_google_firebase_crashlytics_version_control_info = 0x7f10002c;
        public static final int default_web_client_id = 0x7f10005b;
        public static final int game_view_content_description = 0x7f10005e;
        public static final int gcm_defaultSenderId = 0x7f10005f;
        public static final int google_api_key = 0x7f100060;
        public static final int google_app_id = 0x7f100061;
        public static final int google_crash_reporting_api_key = 0x7f100062;
        public static final int google_storage_bucket = 0x7f100064;
        public static final int project_id = 0x7f100068;

        private string() {
        }
    }

    public static final class style {
        public static final int BaseUnityTheme = 0x7f1100a2;
        public static final int UnityThemeSelector = 0x7f11012c;
        public static final int UnityThemeSelector_Translucent = 0x7f11012d;

        private style() {
        }
    }
}
