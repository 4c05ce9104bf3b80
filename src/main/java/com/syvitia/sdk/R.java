package com.syvitia.sdk;

public final class R {
public static final class attr {
public static final int shouldScaleToFill = 0x7f0200d7;
}
public static final class color {
public static final int transparent = 0x7f040078;
public static final int viewfinder_border = 0x7f040079;
public static final int viewfinder_laser = 0x7f04007a;
public static final int viewfinder_mask = 0x7f04007b;
public static final int viewfinder_tip_text = 0x7f04007c;
}
public static final class drawable {
public static final int album = 0x7f060053;
public static final int close = 0x7f060059;
public static final int close_light = 0x7f06005a;
public static final int ic_picture_loadfailed = 0x7f06008f;
public static final int ic_picture_loading = 0x7f060090;
public static final int ic_stat_gcm = 0x7f060095;
public static final int icon_back = 0x7f060097;
public static final int push = 0x7f0600ae;
public static final int push_small = 0x7f0600af;
public static final int scan_light = 0x7f0600b0;
public static final int turn_off_bg = 0x7f0600b3;
public static final int turn_on = 0x7f0600b4;
public static final int webviewer_close = 0x7f0600b5;
}
public static final class dimen {
public static final int qrcode_tip = 0x7f05007a;
}
public static final class id {
public static final int bt_cancel = 0x7f070027;
public static final int bt_ok = 0x7f070028;
public static final int content_frame = 0x7f07003f;
public static final int getui_big_bigtext_defaultView = 0x7f070051;
public static final int getui_big_bigview_defaultView = 0x7f070052;
public static final int getui_big_defaultView = 0x7f070053;
public static final int getui_big_default_Content = 0x7f070054;
public static final int getui_big_imageView_headsup = 0x7f070055;
public static final int getui_big_imageView_headsup2 = 0x7f070056;
public static final int getui_big_notification = 0x7f070057;
public static final int getui_big_notification_content = 0x7f070058;
public static final int getui_big_notification_date = 0x7f070059;
public static final int getui_big_notification_icon = 0x7f07005a;
public static final int getui_big_notification_icon2 = 0x7f07005b;
public static final int getui_big_notification_title = 0x7f07005c;
public static final int getui_big_notification_title_center = 0x7f07005d;
public static final int getui_big_text_headsup = 0x7f07005e;
public static final int getui_bigview_banner = 0x7f07005f;
public static final int getui_bigview_expanded = 0x7f070060;
public static final int getui_headsup_banner = 0x7f070061;
public static final int getui_icon_headsup = 0x7f070062;
public static final int getui_message_headsup = 0x7f070063;
public static final int getui_notification_L = 0x7f070064;
public static final int getui_notification_L_context = 0x7f070065;
public static final int getui_notification_L_icon = 0x7f070066;
public static final int getui_notification_L_line1 = 0x7f070067;
public static final int getui_notification_L_line2 = 0x7f070068;
public static final int getui_notification_L_line3 = 0x7f070069;
public static final int getui_notification_L_right_icon = 0x7f07006a;
public static final int getui_notification_L_time = 0x7f07006b;
public static final int getui_notification__style2_title = 0x7f07006c;
public static final int getui_notification_bg = 0x7f07006d;
public static final int getui_notification_date = 0x7f07006e;
public static final int getui_notification_download_L = 0x7f07006f;
public static final int getui_notification_download_content = 0x7f070070;
public static final int getui_notification_download_content_L = 0x7f070071;
public static final int getui_notification_download_info_L = 0x7f070072;
public static final int getui_notification_download_progressBar_L = 0x7f070073;
public static final int getui_notification_download_progressbar = 0x7f070074;
public static final int getui_notification_download_title_L = 0x7f070075;
public static final int getui_notification_headsup = 0x7f070076;
public static final int getui_notification_icon = 0x7f070077;
public static final int getui_notification_icon2 = 0x7f070078;
public static final int getui_notification_l_layout = 0x7f070079;
public static final int getui_notification_style1 = 0x7f07007a;
public static final int getui_notification_style1_content = 0x7f07007b;
public static final int getui_notification_style1_title = 0x7f07007c;
public static final int getui_notification_style2 = 0x7f07007d;
public static final int getui_notification_style3 = 0x7f07007e;
public static final int getui_notification_style3_content = 0x7f07007f;
public static final int getui_notification_style4 = 0x7f070080;
public static final int getui_notification_title_L = 0x7f070081;
public static final int getui_root_view = 0x7f070082;
public static final int getui_time_headsup = 0x7f070083;
public static final int getui_title_headsup = 0x7f070084;
public static final int iv_back = 0x7f070092;
public static final int ll_confirmation_operation = 0x7f07009e;
public static final int pb_web_content_load_progress = 0x7f0700af;
public static final int rl_back = 0x7f0700b9;
public static final int rl_content = 0x7f0700bc;
public static final int rl_operation_panel = 0x7f0700bd;
public static final int rl_title = 0x7f0700be;
public static final int tv_back = 0x7f0700e9;
public static final int tv_close = 0x7f0700eb;
public static final int tv_open_photo_picker = 0x7f0700ec;
public static final int tv_title = 0x7f0700ef;
public static final int tv_toggle_flash = 0x7f0700f0;
public static final int wv_auth_content = 0x7f0700fa;
}
public static final class integer {
public static final int viewfinder_border_length = 0x7f080006;
public static final int viewfinder_border_width = 0x7f080007;
}
public static final class layout {
public static final int activity_qrcode_scanner = 0x7f09001a;
public static final int apprating_confirmation_view = 0x7f09001c;
public static final int getui_notification = 0x7f090024;
public static final int notification_layout_big = 0x7f09002e;
public static final int real_name_verification_panel = 0x7f09003c;
public static final int web_viewer = 0x7f090042;
}
public static final class raw {
public static final int keep = 0x7f0a0000;
}
public static final class style {
public static final int AppBaseTheme = 0x7f0c0005;
public static final int AppTheme = 0x7f0c0006;
public static final int NoTitleDialog = 0x7f0c00b7;
}
public static final class string {
public static final int goto_market_tip = 0x7f0b0053;
public static final int igg_sdk_services_version = 0x7f0b0054;
public static final int qrcode_tip = 0x7f0b0057;
public static final int rate = 0x7f0b0058;
public static final int rate_later = 0x7f0b0059;
}
public static final class styleable {
public static final int BarcodeScannerView_shouldScaleToFill = 0;
public static final int[] BarcodeScannerView = {
				0x7f0200d7
		};
}
}
