package com.dalrerio.cocos.game;

public final class R {

    public static final class drawable {
        public static final int eagle_splash_slogan = 0x7f02006d;
        public static final int icon = 0x7f02008c;
    }

    public static final class mipmap {
        public static final int bg_icon = 0x7f030000;
        public static final int bg_icon_background = 0x7f030001;
        public static final int bg_icon_foreground = 0x7f030002;
        public static final int bg_icon_round = 0x7f030003;
        public static final int ic_launcher = 0x7f030004;
        public static final int ic_launcher_background = 0x7f030005;
        public static final int ic_launcher_foreground = 0x7f030006;
    }

    public static final class string {
        public static final int app_name = 0x7f0d0000;
        public static final int done = 0x7f0d0001;
        public static final int go = 0x7f0d0002;
        public static final int next = 0x7f0d0003;
        public static final int search = 0x7f0d0004;
        public static final int send = 0x7f0d0005;
    }

    public static final class style {
        public static final int CocosTheme = 0x7f0e0000;
        public static final int EagleCocosSplashStyle = 0x7f0e0001;
        public static final int EagleDialogStyle = 0x7f0e018a;
    }

    public static final class xml {
        public static final int network_security_config = 0x7f070005;
    }
}
