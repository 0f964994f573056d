package com.valnozo;

public final class R {
  private R() {}

  public static final class color {
    public static final int adv_bg;
    public static final int black = 2131099748;
    public static final int purple_200 = 2131100566;
    public static final int purple_500 = 2131100567;
    public static final int purple_700 = 2131100568;
    public static final int teal_200 = 2131100975;
    public static final int teal_700 = 2131100976;
    public static final int white = 2131101019;

    private color() {}

    static {
      adv_bg = 2131099690;
    }
  }

  public static final class drawable {
    public static final int ic_launcher_background = 2131231685;
    public static final int ic_launcher_foreground = 2131231686;

    private drawable() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131689472;
    public static final int ic_launcher_round = 2131689474;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 2131886202;

    private string() {}
  }

  public static final class style {
    public static final int Theme_AdsWhitelabel = 2131952483;

    private style() {}
  }
}
