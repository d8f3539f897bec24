package com.midano.app;

/** Application resource IDs, generated for this build. */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int cream = 0x7f030004;
    public static int forest = 0x7f030005;
    public static int paper = 0x7f030008;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher = 0x7f050006;
    public static int ic_launcher_background = 0x7f050007;
    public static int ic_launcher_foreground = 0x7f050008;
    public static int ic_midano = 0x7f050009;
    public static int ic_offline = 0x7f05000a;
    public static int ic_stat_wallet = 0x7f05000b;
  }

  public static final class id {
    private id() {}

    public static int close = 0x7f060029;
    public static int offline = 0x7f060038;
    public static int offline_retry = 0x7f060039;
    public static int print = 0x7f06003a;
    public static int progress = 0x7f06003b;
    public static int root = 0x7f06003f;
    public static int splash = 0x7f060040;
    public static int web = 0x7f060059;
    public static int web_host = 0x7f06005a;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main = 0x7f080000;
    public static int activity_sheet = 0x7f080001;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f090000;
    public static int ic_launcher_round = 0x7f090001;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f0a0001;
    public static int close = 0x7f0a0009;
    public static int no_internet = 0x7f0a000a;
    public static int no_internet_body = 0x7f0a000b;
    public static int print = 0x7f0a000c;
    public static int statement = 0x7f0a000d;
    public static int try_again = 0x7f0a000f;
  }

  public static final class style {
    private style() {}

    public static int Theme_Midano = 0x7f0b0005;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 0x7f0d0000;
  }
}
