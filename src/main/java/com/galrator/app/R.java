package com.galrator.app;

public final class R {

    private R() {}

    public static final class color {
        private color() {}

        public static int black_primary = 2130837506;
        public static int ic_launcher_background = 2130837509;
    }

    public static final class drawable {
        private drawable() {}

        public static int icon_motor = 2130968583;
        public static int logo = 2130968584;
        public static int logo_91 = 2130968585;
        public static int logo_rider = 2130968586;
        public static int umkm_alumni = 2130968600;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131230720;
        public static int ic_launcher_foreground = 2131230721;
        public static int ic_launcher_round = 2131230722;
        public static int logo_91 = 2131230723;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131296259;
    }
}
