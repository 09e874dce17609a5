package com.velvovik.adapters.google;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int com_google_android_gms_fonts_certs = 0x7f030000;
    public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;
    public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;
    public static int preloaded_fonts = 0x7f030004;
  }

  public static final class color {
    private color() {}

    public static int ad_mob_ad_badge_green = 0x7f05001b;
    public static int ad_mob_button_blue = 0x7f05001c;
    public static int ad_mob_button_light_blue = 0x7f05001d;
    public static int ad_mob_outline = 0x7f05001e;
    public static int ad_mob_white = 0x7f05001f;
  }

  public static final class dimen {
    private dimen() {}

    public static int ad_mob_ad_indicator_height = 0x7f060051;
    public static int ad_mob_ad_indicator_text_size = 0x7f060052;
    public static int ad_mob_ad_indicator_width = 0x7f060053;
    public static int ad_mob_default_margin = 0x7f060054;
    public static int ad_mob_large_margin = 0x7f060055;
    public static int ad_mob_medium_cta_button_height = 0x7f060056;
    public static int ad_mob_medium_margin = 0x7f060057;
    public static int ad_mob_no_margin = 0x7f060058;
    public static int ad_mob_small_cta_button_height = 0x7f060059;
    public static int ad_mob_test_size_small = 0x7f06005a;
    public static int ad_mob_text_size_large = 0x7f06005b;
    public static int ad_mob_text_size_medium = 0x7f06005c;
  }

  public static final class drawable {
    private drawable() {}

    public static int ad_mob_outline_shape = 0x7f070059;
    public static int ad_mob_rounded_button_shape = 0x7f07005a;
    public static int ad_mob_rounded_corners_shape = 0x7f07005b;
  }

  public static final class font {
    private font() {}

    public static int inter = 0x7f080000;
  }

  public static final class id {
    private id() {}

    public static int ad_advertiser = 0x7f090043;
    public static int ad_app_icon = 0x7f090044;
    public static int ad_body = 0x7f090045;
    public static int ad_call_to_action = 0x7f090046;
    public static int ad_headline = 0x7f090049;
    public static int ad_media = 0x7f09004a;
    public static int ad_notification_view = 0x7f09004b;
    public static int native_ad_view = 0x7f090374;
  }

  public static final class layout {
    private layout() {}

    public static int ad_mob_native_banner_template_basic_layout = 0x7f0c001d;
    public static int ad_mob_native_banner_template_icon_text_layout = 0x7f0c001e;
    public static int ad_mob_native_banner_template_rect_layout = 0x7f0c001f;
    public static int ad_mob_native_banner_template_text_cta_layout = 0x7f0c0020;
  }

  public static final class string {
    private string() {}

    public static int ad_mob_ad_badge = 0x7f110021;
  }
}
