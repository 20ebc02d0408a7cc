package com.dalrerio.mixsdk.sdk.jar;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0d0000;
    }

    public static final class style {
        private style() {
        }

        public static final int EagleDialogStyle = 0x7f0e018a;
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 0x7f070005;
    }
}
