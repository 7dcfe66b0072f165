package ru.renrotia.bible;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int fade_in = 0x7f01001c;
    public static int fade_out = 0x7f01001d;
    public static int slide_in = 0x7f01002e;
    public static int slide_out = 0x7f01002f;
  }

  public static final class color {
    private color() {}

    public static int accent = 0x7f050019;
    public static int background = 0x7f05001e;
    public static int background_light = 0x7f050021;
    public static int black = 0x7f050024;
    public static int color_tab_layout = 0x7f050033;
    public static int color_text = 0x7f050034;
    public static int color_text_default = 0x7f050035;
    public static int color_text_disabled = 0x7f050036;
    public static int color_text_light = 0x7f050037;
    public static int divider_color = 0x7f050062;
    public static int ic_launcher_background = 0x7f050069;
    public static int menu_background = 0x7f0502c1;
    public static int menu_divider = 0x7f0502c2;
    public static int menu_item_text = 0x7f0502c3;
    public static int primary = 0x7f0502fd;
    public static int text_h1 = 0x7f050312;
    public static int text_link = 0x7f050313;
    public static int text_success = 0x7f050314;
    public static int toolbar = 0x7f050315;
    public static int white = 0x7f050318;
  }

  public static final class dimen {
    private dimen() {}

    public static int recycler_view_half_padding_v = 0x7f06031b;
    public static int recycler_view_padding_h = 0x7f06031c;
    public static int recycler_view_padding_v = 0x7f06031d;
    public static int recycler_view_padding_v_large = 0x7f06031e;
  }

  public static final class drawable {
    private drawable() {}

    public static int arrow_left = 0x7f070077;
    public static int arrow_right = 0x7f070078;
    public static int bg_chapter_adapter_item = 0x7f07007b;
    public static int checkbox_button = 0x7f070084;
    public static int horizontal_divider = 0x7f07008c;
    public static int ic_add_box_24 = 0x7f07008d;
    public static int ic_arrow_back_24 = 0x7f07008e;
    public static int ic_bookmark_24 = 0x7f070090;
    public static int ic_check_box_24 = 0x7f070097;
    public static int ic_check_box_outline_blank_24 = 0x7f070098;
    public static int ic_format_size_24 = 0x7f07009b;
    public static int ic_link_24 = 0x7f07009d;
    public static int ic_more_vert = 0x7f0700a1;
    public static int ic_search_24 = 0x7f0700a6;
    public static int ic_text_decrease_24 = 0x7f0700a8;
    public static int ic_text_increase_24 = 0x7f0700a9;
    public static int indeterminate_check_box_24 = 0x7f0700ab;
    public static int info_24px = 0x7f0700ad;
    public static int language_24 = 0x7f0700ae;
    public static int logo_about = 0x7f0700af;
    public static int splash = 0x7f0700f8;
    public static int splash_full = 0x7f0700f9;
    public static int splash_icon2_background = 0x7f0700fa;
    public static int splash_icon_background = 0x7f0700fb;
    public static int sync_16 = 0x7f0700fc;
    public static int sync_24 = 0x7f0700fd;
    public static int toolbar_anchors = 0x7f0700ff;
  }

  public static final class font {
    private font() {}

    public static int noto_sans_black = 0x7f080000;
    public static int noto_sans_black_italic = 0x7f080001;
    public static int noto_sans_bold = 0x7f080002;
    public static int noto_sans_bold_italic = 0x7f080003;
    public static int noto_sans_extra_bold = 0x7f080004;
    public static int noto_sans_extra_bold_italic = 0x7f080005;
    public static int noto_sans_extra_light = 0x7f080006;
    public static int noto_sans_extra_light_italic = 0x7f080007;
    public static int noto_sans_font = 0x7f080008;
    public static int noto_sans_italic = 0x7f080009;
    public static int noto_sans_light = 0x7f08000a;
    public static int noto_sans_light_italic = 0x7f08000b;
    public static int noto_sans_medium = 0x7f08000c;
    public static int noto_sans_medium_italic = 0x7f08000d;
    public static int noto_sans_regular = 0x7f08000e;
    public static int noto_sans_semi_bold = 0x7f08000f;
    public static int noto_sans_semi_bold_italic = 0x7f080010;
    public static int noto_sans_thin = 0x7f080011;
    public static int noto_sans_thin_italic = 0x7f080012;
  }

  public static final class id {
    private id() {}

    public static int about_app = 0x7f09000e;
    public static int accent_text = 0x7f090010;
    public static int action_more = 0x7f090045;
    public static int add_bookmark = 0x7f09004a;
    public static int arrow_back = 0x7f090055;
    public static int barrier = 0x7f09005c;
    public static int bookmark_name = 0x7f090062;
    public static int bookmarks = 0x7f090063;
    public static int bookmarks_checkbox = 0x7f090064;
    public static int bottom_sheet_content = 0x7f090066;
    public static int container = 0x7f090085;
    public static int counter_text = 0x7f09008c;
    public static int dec_font_size = 0x7f090094;
    public static int feedback_text = 0x7f0900c3;
    public static int font_dec = 0x7f0900d0;
    public static int font_inc = 0x7f0900d1;
    public static int fragment_reader = 0x7f0900d4;
    public static int frameLayout = 0x7f0900d5;
    public static int header = 0x7f0900e0;
    public static int inc_font_size = 0x7f0900ef;
    public static int linearLayout = 0x7f090102;
    public static int linearLayout2 = 0x7f090103;
    public static int message = 0x7f090120;
    public static int nav_host_fragment_overlay = 0x7f090142;
    public static int overlay_content_not_found = 0x7f090168;
    public static int recycler_view = 0x7f09017f;
    public static int reload_biblie_default = 0x7f090180;
    public static int remove_bookmark = 0x7f090181;
    public static int search_menu = 0x7f09019b;
    public static int search_view = 0x7f09019e;
    public static int share_text = 0x7f0901a3;
    public static int show_anchors = 0x7f0901aa;
    public static int tab_layout = 0x7f0901cd;
    public static int text = 0x7f0901db;
    public static int textView = 0x7f0901e2;
    public static int text_view = 0x7f0901e6;
    public static int title = 0x7f0901ee;
    public static int toolbar = 0x7f0901f2;
    public static int toolbar_next = 0x7f0901f3;
    public static int toolbar_overlay = 0x7f0901f4;
    public static int toolbar_prev = 0x7f0901f5;
    public static int toolbar_text = 0x7f0901f6;
    public static int version_status = 0x7f09020a;
    public static int view_pager = 0x7f09020d;
    public static int view_pager_bibly = 0x7f09020e;
    public static int view_pager_comments = 0x7f09020f;
    public static int web_view = 0x7f090217;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main_2 = 0x7f0c001c;
    public static int adapter_about_us = 0x7f0c001d;
    public static int adapter_bookmark = 0x7f0c001e;
    public static int adapter_navigation_chapter_item = 0x7f0c001f;
    public static int adapter_navigation_item = 0x7f0c0020;
    public static int adapter_search = 0x7f0c0021;
    public static int adapter_simple_text_item = 0x7f0c0022;
    public static int fragment_about_app = 0x7f0c0033;
    public static int fragment_search = 0x7f0c0034;
    public static int menu_dialog_fragment = 0x7f0c004a;
    public static int reader_fragment = 0x7f0c0071;
    public static int simple_grid_recycler_view_fragment = 0x7f0c0075;
    public static int simple_pager_fragment = 0x7f0c0076;
    public static int simple_recycler_view_fragment = 0x7f0c0077;
    public static int simple_recycler_view_with_toolbar_fragment = 0x7f0c0078;
    public static int simple_web_fragment = 0x7f0c0079;
    public static int toolbar_overlay = 0x7f0c007c;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;
    public static int ic_launcher_foreground = 0x7f0e0001;
    public static int ic_launcher_round = 0x7f0e0002;
  }

  public static final class plurals {
    private plurals() {}

    public static int number_of_matches = 0x7f0f0001;
  }

  public static final class string {
    private string() {}

    public static int about_app = 0x7f10001b;
    public static int about_app_item_text_1 = 0x7f10001c;
    public static int about_app_item_text_2 = 0x7f10001d;
    public static int about_app_item_text_3 = 0x7f10001e;
    public static int about_app_item_title_1 = 0x7f10001f;
    public static int about_app_item_title_2 = 0x7f100020;
    public static int about_app_item_title_3 = 0x7f100021;
    public static int addbookmark = 0x7f100022;
    public static int app_name = 0x7f100028;
    public static int authors = 0x7f10002a;
    public static int back_button_hint_message = 0x7f10002b;
    public static int bookmark_added = 0x7f10002c;
    public static int bookmark_removed = 0x7f10002d;
    public static int bookmarks = 0x7f10002e;
    public static int button_check_for_updates = 0x7f100035;
    public static int caption_check_new_version = 0x7f10003d;
    public static int caption_download_in_progress = 0x7f10003e;
    public static int caption_download_paused = 0x7f10003f;
    public static int caption_download_running = 0x7f100040;
    public static int caption_feedback = 0x7f100041;
    public static int caption_http_error = 0x7f100042;
    public static int caption_installed_last_app_version = 0x7f100043;
    public static int caption_server_internal_server_error = 0x7f100044;
    public static int caption_server_too_many_requests = 0x7f100045;
    public static int caption_server_unavailable = 0x7f100046;
    public static int caption_share_app = 0x7f100047;
    public static int caption_update_available_with_version = 0x7f100048;
    public static int caption_update_downloaded_with_version = 0x7f100049;
    public static int decfontsize = 0x7f10004e;
    public static int delete = 0x7f10004f;
    public static int dialog_error_message = 0x7f100050;
    public static int dialog_error_title = 0x7f100051;
    public static int dialog_update_button_negative = 0x7f100052;
    public static int dialog_update_button_positive = 0x7f100053;
    public static int dialog_update_message = 0x7f100054;
    public static int dialog_update_title = 0x7f100055;
    public static int download = 0x7f100056;
    public static int download_new_version = 0x7f100057;
    public static int font = 0x7f10005d;
    public static int fragment_bookmarks = 0x7f10005e;
    public static int fragment_contents = 0x7f10005f;
    public static int fragment_search = 0x7f100060;
    public static int incfontsize = 0x7f100063;
    public static int install = 0x7f100064;
    public static int install_new_version = 0x7f100065;
    public static int menu = 0x7f10008d;
    public static int message_updating_in_progress = 0x7f10008e;
    public static int new_testament = 0x7f1000cd;
    public static int notification_downloading_version = 0x7f1000d2;
    public static int old_testament = 0x7f1000d3;
    public static int platform_android = 0x7f1000d9;
    public static int platform_ios = 0x7f1000da;
    public static int query_hint_search = 0x7f1000db;
    public static int search = 0x7f1000dc;
    public static int update = 0x7f1000e4;
  }

  public static final class style {
    private style() {}

    public static int Base_Theme_Tolk = 0x7f11007b;
    public static int Base_Theme_Tolk_Menu = 0x7f11007c;
    public static int Base_Theme_Tolk_TabLayout = 0x7f11007d;
    public static int Base_Theme_Tolk_TabTextAppearance = 0x7f11007e;
    public static int Base_Theme_Tolk_TabTextAppearance_Header = 0x7f11007f;
    public static int Base_Theme_Tolk_TabTextAppearance_Link = 0x7f110080;
    public static int Base_Theme_Tolk_TabTextAppearance_Success = 0x7f110081;
    public static int ModalBottomSheetDialog = 0x7f110144;
    public static int ShapeAppearance_App_LargeComponent = 0x7f110164;
    public static int Theme_App_Starting = 0x7f11021b;
    public static int Theme_Tolk = 0x7f110288;
    public static int Theme_Tolk_SearchView = 0x7f110289;
    public static int Theme_Tolk_Toolbar = 0x7f11028a;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f130000;
    public static int data_extraction_rules = 0x7f130001;
    public static int file_provider_paths = 0x7f130002;
  }
}
