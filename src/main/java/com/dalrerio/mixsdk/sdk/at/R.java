package com.dalrerio.mixsdk.sdk.at;

/**
 * Wrapper class for Resources generated at compile time from resources xml files.
 */
public final class R {
  private R() {}

  public static final class mipmap {
    public static final int bg_icon = 0x7f030000;
    public static final int bg_icon_background = 0x7f030001;
    public static final int bg_icon_foreground = 0x7f030002;
    public static final int bg_icon_round = 0x7f030003;
    public static final int ic_launcher_background = 0x7f030005;
    public static final int ic_launcher_foreground = 0x7f030006;

    private mipmap() {}
  }

  public static final class style {
    public static final int EagleDialogStyle = 0x7f0e018a;

    private style() {}
  }

  public static final class string {
    public static final int app_name = 0x7f0d0000;

    private string() {}
  }

  public static final class xml {
    public static final int network_security_config = 0x7f070005;

    private xml() {}
  }
}
