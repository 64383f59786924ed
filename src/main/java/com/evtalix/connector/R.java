package com.evtalix.connector;

public final class R {

    private R() {
    }

    public static final class string {
        public static int app_name = 2131689499;
        public static int game_name = 2131689652;
        public static int game_url = 2131689655;
        public static int game_debug_url = 2131689651;
        public static int game_release_url = 2131689653;
        public static int game_request_main_url_api = 2131689654;

        public static int appsflyer_key = 2131689501;

        public static int google_pay_public_key = 2131689657;
        public static int google_client_id = 2131689656;

        public static int facebook_app_id = 2131689648;
        public static int facebook_client_token = 2131689649;
        public static int facebook_provider_authorities = 2131689650;

        public static int exitgame_tip_text = 2131689645;

        private string() {
        }
    }

    public static final class color {
        public static int colorPrimary = 2131034162;
        public static int colorPrimaryDark = 2131034163;
        public static int colorAccent = 2131034161;
        public static int ic_launcher_background = 2131034231;

        private color() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558450;
        public static int ic_launcher_round = 2131558452;
        public static int ic_launcher_foreground = 2131558451;

        private mipmap() {
        }
    }

    public static final class anim {
        public static int splash_in = 2130772015;
        public static int splash_out = 2130772016;

        private anim() {
        }
    }

    public static final class raw {
        public static int main_bg = 2131623938;

        private raw() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131886085;

        private xml() {
        }
    }

    public static final class style {
        public static int AppTheme1 = 2131755015;
        public static int Theme_AppCompat_NoActionBar_Fullscreen = 2131755370;
        public static int Theme_AppCompat_NoActionBar_Fullscreen_IsNoTranslucent = 2131755371;
        public static int Theme_AppCompat_NoActionBar_Translucent_Fullscreen = 2131755372;
        public static int Theme_AppCompat_ActionBar_Fullscreen_IsNoTranslucent = 2131755348;

        private style() {
        }
    }
}
