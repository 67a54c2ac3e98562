package com.zenravio.goccia;

public final class R {

	public static final class anim {
		public static final int anim_calibration_rotate = 0x7f040000;
		public static final int anim_calibration_rotate_reverse = 0x7f040001;
		public static final int blinkgreen_translate_goin = 0x7f040002;
		public static final int blinkgreen_translate_goout = 0x7f040003;
		public static final int blinkno_translate_goin = 0x7f040004;
		public static final int blinkno_translate_goout = 0x7f040005;
		public static final int blinkwhite_translate_goin = 0x7f040006;
		public static final int blinkwhite_translate_goout = 0x7f040007;
		public static final int fade_in = 0x7f040008;
		public static final int fade_out = 0x7f040009;
		public static final int help_in = 0x7f04000a;
		public static final int help_out = 0x7f04000b;
		public static final int zoom_enter = 0x7f04000c;
		public static final int zoom_exit = 0x7f04000d;
	}

	public static final class attr {
		public static final int auxiliary_view_position = 0x7f010015;
		public static final int border_color = 0x7f010018;
		public static final int border_thickness = 0x7f010017;
		public static final int confirm_logout = 0x7f01000c;
		public static final int done_button_background = 0x7f010006;
		public static final int done_button_text = 0x7f010004;
		public static final int extra_fields = 0x7f010001;
		public static final int fetch_user_info = 0x7f01000d;
		public static final int foreground_color = 0x7f010012;
		public static final int horizontal_alignment = 0x7f010016;
		public static final int login_text = 0x7f01000e;
		public static final int logout_text = 0x7f01000f;
		public static final int object_id = 0x7f010013;
		public static final int style = 0x7f010014;
		public static final int preset_size = 0x7f010010;
		public static final int multi_select = 0x7f010007;
		public static final int radius_in_meters = 0x7f010008;
		public static final int results_limit = 0x7f010009;
		public static final int search_text = 0x7f01000a;
		public static final int show_search_box = 0x7f01000b;
		public static final int show_pictures = 0x7f010000;
		public static final int show_title_bar = 0x7f010002;
		public static final int is_cropped = 0x7f010011;
		public static final int title_text = 0x7f010003;
		public static final int title_bar_background = 0x7f010005;
		public static final int gif = 0x7f010019;
		public static final int paused = 0x7f01001a;
		public static final int gifMoviewViewStyle = 0x7f01001b;
	};

	public static final class bool {
		/**
		 * Enable automatic Activity tracking
		 */
		public static final int ga_autoActivityTracking = 0x7f0a0000;
		/**
		 * Enable automatic exception tracking
		 */
		public static final int ga_reportUncaughtExceptions = 0x7f0a0001;
	}

	public static final class color {
		public static final int alertdialog_btn_text = 0x7f07001d;
		public static final int alertdialog_line = 0x7f07001c;
		public static final int barred = 0x7f070015;
		public static final int black = 0x7f070010;
		public static final int com_facebook_blue = 0x7f070002;
		public static final int com_facebook_likeboxcountview_border_color = 0x7f070009;
		public static final int com_facebook_likeboxcountview_text_color = 0x7f07000a;
		public static final int com_facebook_likebutton_text_color = 0x7f070008;
		public static final int com_facebook_likeview_text_color = 0x7f070007;
		public static final int com_facebook_loginview_text_color = 0x7f070006;
		public static final int com_facebook_picker_search_bar_background = 0x7f070000;
		public static final int com_facebook_picker_search_bar_text = 0x7f070001;
		public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f070004;
		public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f070003;
		public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f070005;
		public static final int full_transparent = 0x7f070017;
		public static final int green = 0x7f070012;
		public static final int night_data_error = 0x7f070016;
		public static final int nightbarred = 0x7f070014;
		public static final int normal_gray_pressed_white = 0x7f07001e;
		public static final int possible_result_points = 0x7f07001b;
		public static final int red = 0x7f07000f;
		public static final int result_view = 0x7f070019;
		public static final int shenhui = 0x7f070013;
		public static final int sliding_menu_background = 0x7f07000d;
		public static final int sliding_menu_body_background = 0x7f07000e;
		public static final int sliding_menu_item_down = 0x7f07000b;
		public static final int sliding_menu_item_release = 0x7f07000c;
		public static final int viewfinder_laser = 0x7f07001a;
		public static final int viewfinder_mask = 0x7f070018;
		public static final int white = 0x7f070011;
	}

	public static final class dimen {
		public static final int activity_sync_content = 0x7f060021;
		public static final int capture_content = 0x7f060022;
		public static final int changepasswrd_choice = 0x7f060020;
		public static final int changepasswrd_title = 0x7f06001f;
		public static final int com_facebook_likeboxcountview_border_radius = 0x7f060015;
		public static final int com_facebook_likeboxcountview_border_width = 0x7f060016;
		public static final int com_facebook_likeboxcountview_caret_height = 0x7f060014;
		public static final int com_facebook_likeboxcountview_caret_width = 0x7f060013;
		public static final int com_facebook_likeboxcountview_text_padding = 0x7f060018;
		public static final int com_facebook_likeboxcountview_text_size = 0x7f060017;
		public static final int com_facebook_likebutton_compound_drawable_padding = 0x7f060011;
		public static final int com_facebook_likebutton_padding_bottom = 0x7f060010;
		public static final int com_facebook_likebutton_padding_left = 0x7f06000d;
		public static final int com_facebook_likebutton_padding_right = 0x7f06000e;
		public static final int com_facebook_likebutton_padding_top = 0x7f06000f;
		public static final int com_facebook_likebutton_text_size = 0x7f060012;
		public static final int com_facebook_likeview_edge_padding = 0x7f06000b;
		public static final int com_facebook_likeview_internal_padding = 0x7f06000c;
		public static final int com_facebook_likeview_text_size = 0x7f06000a;
		public static final int com_facebook_loginview_compound_drawable_padding = 0x7f060008;
		public static final int com_facebook_loginview_padding_bottom = 0x7f060007;
		public static final int com_facebook_loginview_padding_left = 0x7f060004;
		public static final int com_facebook_loginview_padding_right = 0x7f060005;
		public static final int com_facebook_loginview_padding_top = 0x7f060006;
		public static final int com_facebook_loginview_text_size = 0x7f060009;
		public static final int com_facebook_picker_divider_width = 0x7f060001;
		public static final int com_facebook_picker_place_image_size = 0x7f060000;
		public static final int com_facebook_profilepictureview_preset_size_large = 0x7f06001b;
		public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f06001a;
		public static final int com_facebook_profilepictureview_preset_size_small = 0x7f060019;
		public static final int com_facebook_tooltip_horizontal_padding = 0x7f06001c;
		public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f060003;
		public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f060002;
		public static final int lightsync_tv_blinking = 0x7f060025;
		public static final int lightsync_tv_calibration = 0x7f060024;
		public static final int lightsync_tv_flip = 0x7f060026;
		public static final int register_button_email = 0x7f06002a;
		public static final int retrieve_button_byemail = 0x7f060028;
		public static final int retrieve_button_capcha = 0x7f060029;
		public static final int setting_sex = 0x7f060023;
		public static final int sync_success_content = 0x7f06001e;
		public static final int sync_success_title = 0x7f06001d;
		public static final int target_tv_run = 0x7f060027;
	}

	public static final class drawable {
		public static final int a_drop_of_goccia = 0x7f020000;
		public static final int activate_dialog_shape = 0x7f020001;
		public static final int activate_last_step = 0x7f020002;
		public static final int activate_next_step = 0x7f020003;
		public static final int activate_sleep_error = 0x7f020004;
		public static final int activate_tutorial_phonedevice = 0x7f020005;
		public static final int activate_welcome_device = 0x7f020006;
		public static final int activated_success_bg = 0x7f020007;
		public static final int alert_bg = 0x7f020008;
		public static final int alert_btn_left_pressed = 0x7f020009;
		public static final int alert_btn_right_pressed = 0x7f02000a;
		public static final int alertdialog_left_selector = 0x7f02000b;
		public static final int alertdialog_right_selector = 0x7f02000c;
		public static final int auth_cb = 0x7f02000d;
		public static final int auth_follow_bg = 0x7f02000e;
		public static final int auth_follow_cb_chd = 0x7f02000f;
		public static final int auth_follow_cb_unc = 0x7f020010;
		public static final int auth_title_back = 0x7f020011;
		public static final int bg_battery_new = 0x7f020012;
		public static final int bg_black_gradient_day = 0x7f020013;
		public static final int bg_black_gradient_week = 0x7f020014;
		public static final int bg_btn_getcaptcha = 0x7f020015;
		public static final int bg_btn_sleeperror_commit = 0x7f020016;
		public static final int bg_btn_sleeperror_location = 0x7f020017;
		public static final int bg_btn_sleeperror_time = 0x7f020018;
		public static final int bg_center_day = 0x7f020019;
		public static final int bg_center_dayprogress = 0x7f02001a;
		public static final int bg_center_night = 0x7f02001b;
		public static final int bg_center_nightprogress = 0x7f02001c;
		public static final int bg_help = 0x7f02001d;
		public static final int bg_help_answer = 0x7f02001e;
		public static final int bg_login = 0x7f02001f;
		public static final int bg_press_new = 0x7f020020;
		public static final int bg_setting_account = 0x7f020021;
		public static final int bg_target = 0x7f020022;
		public static final int bg_target_aim = 0x7f020023;
		public static final int bg_target_aim_up = 0x7f020024;
		public static final int bg_target_sb = 0x7f020025;
		public static final int bg_target_sb_progress = 0x7f020026;
		public static final int bg_title = 0x7f020027;
		public static final int bg_track_hint = 0x7f020028;
		public static final int bg_tutorial_a = 0x7f020029;
		public static final int bg_tutorial_a_english = 0x7f02002a;
		public static final int bg_tutorial_a_japanese = 0x7f02002b;
		public static final int bg_tutorial_b = 0x7f02002c;
		public static final int bg_tutorial_b_english = 0x7f02002d;
		public static final int bg_tutorial_b_japanese = 0x7f02002e;
		public static final int bg_tutorial_c = 0x7f02002f;
		public static final int bg_tutorial_c_english = 0x7f020030;
		public static final int bg_tutorial_c_japanese = 0x7f020031;
		public static final int bg_tutorial_d = 0x7f020032;
		public static final int bg_tutorial_d_english = 0x7f020033;
		public static final int bg_tutorial_d_japanese = 0x7f020034;
		public static final int bg_welcomepage = 0x7f020035;
		public static final int bg_white_gradient = 0x7f020036;
		public static final int bg_white_gradient_curve = 0x7f020037;
		public static final int btn_back = 0x7f020038;
		public static final int btn_back_nor = 0x7f020039;
		public static final int btn_back_pre = 0x7f02003a;
		public static final int btn_bg_login_forgetpasswork = 0x7f02003b;
		public static final int btn_bg_login_login = 0x7f02003c;
		public static final int btn_bg_register = 0x7f02003d;
		public static final int btn_cancel_back = 0x7f02003e;
		public static final int btn_center_curve = 0x7f02003f;
		public static final int btn_center_leftslide = 0x7f020040;
		public static final int btn_center_leftslide_anim = 0x7f020041;
		public static final int btn_center_leftslideseleted = 0x7f020042;
		public static final int btn_center_menu = 0x7f020043;
		public static final int btn_center_normal = 0x7f020044;
		public static final int btn_center_pulldown = 0x7f020045;
		public static final int btn_center_pullup = 0x7f020046;
		public static final int btn_center_redirect = 0x7f020047;
		public static final int btn_center_rightslide = 0x7f020048;
		public static final int btn_center_rightslide_anim = 0x7f020049;
		public static final int btn_center_rightslideseleted = 0x7f02004a;
		public static final int btn_center_shareclose = 0x7f02004b;
		public static final int btn_center_sports_track = 0x7f02004c;
		public static final int btn_center_sync = 0x7f02004d;
		public static final int btn_center_timelineshare = 0x7f02004e;
		public static final int btn_close_new = 0x7f02004f;
		public static final int btn_communication_failed = 0x7f020050;
		public static final int btn_communication_next = 0x7f020051;
		public static final int btn_communication_succeed = 0x7f020052;
		public static final int btn_forgetpasswork_pressed = 0x7f020053;
		public static final int btn_light_back = 0x7f020054;
		public static final int btn_light_gocciagreenlight = 0x7f020055;
		public static final int btn_light_goccianolight = 0x7f020056;
		public static final int btn_light_gocciawhitelight = 0x7f020057;
		public static final int btn_light_lightpop = 0x7f020058;
		public static final int btn_login_focused = 0x7f020059;
		public static final int btn_login_forgetpasswork = 0x7f02005a;
		public static final int btn_login_login = 0x7f02005b;
		public static final int btn_login_register = 0x7f02005c;
		public static final int btn_login_register_pressed = 0x7f02005d;
		public static final int btn_night_dataerror_erroneous = 0x7f02005e;
		public static final int btn_night_dataerror_nomal = 0x7f02005f;
		public static final int btn_register_verification_code = 0x7f020060;
		public static final int btn_register_verification_code_pressed = 0x7f020061;
		public static final int btn_setting_back = 0x7f020062;
		public static final int btn_setting_checktime = 0x7f020063;
		public static final int btn_setting_unit_trans_left = 0x7f020064;
		public static final int btn_setting_unit_trans_right = 0x7f020065;
		public static final int btn_setting_unit_white_left = 0x7f020066;
		public static final int btn_setting_unit_white_right = 0x7f020067;
		public static final int btn_sleeperror_close = 0x7f020068;
		public static final int btn_sleeperror_commit_nomal = 0x7f020069;
		public static final int btn_sleeperror_commit_press = 0x7f02006a;
		public static final int btn_sleeperror_location_focus = 0x7f02006b;
		public static final int btn_sleeperror_location_nomal = 0x7f02006c;
		public static final int btn_sleeperror_time_focus = 0x7f02006d;
		public static final int btn_sleeperror_time_nomal = 0x7f02006e;
		public static final int btn_sync_tocapture = 0x7f02006f;
		public static final int btn_target_needsynchro = 0x7f020070;
		public static final int btn_target_synchro = 0x7f020071;
		public static final int btn_tutorial_start = 0x7f020072;
		public static final int btn_tutorial_start_english = 0x7f020073;
		public static final int btn_tutorial_start_japanese = 0x7f020074;
		public static final int calibration_help_icon = 0x7f020075;
		public static final int calibration_help_popupcorner = 0x7f020076;
		public static final int capture_scanthis = 0x7f020077;
		public static final int cb_checked = 0x7f020078;
		public static final int cb_drw = 0x7f020079;
		public static final int cb_uncheck = 0x7f02007a;
		public static final int centeractivity_logo = 0x7f02007b;
		public static final int check_time_arrow = 0x7f02007c;
		public static final int check_time_buttonbak = 0x7f02007d;
		public static final int com_facebook_button_blue = 0x7f02007e;
		public static final int com_facebook_button_blue_focused = 0x7f02007f;
		public static final int com_facebook_button_blue_normal = 0x7f020080;
		public static final int com_facebook_button_blue_pressed = 0x7f020081;
		public static final int com_facebook_button_check = 0x7f020082;
		public static final int com_facebook_button_check_off = 0x7f020083;
		public static final int com_facebook_button_check_on = 0x7f020084;
		public static final int com_facebook_button_grey_focused = 0x7f020085;
		public static final int com_facebook_button_grey_normal = 0x7f020086;
		public static final int com_facebook_button_grey_pressed = 0x7f020087;
		public static final int com_facebook_button_like = 0x7f020088;
		public static final int com_facebook_button_like_background = 0x7f020089;
		public static final int com_facebook_button_like_background_selected = 0x7f02008a;
		public static final int com_facebook_button_like_icon = 0x7f02008b;
		public static final int com_facebook_button_like_icon_selected = 0x7f02008c;
		public static final int com_facebook_button_like_pressed = 0x7f02008d;
		public static final int com_facebook_button_like_selected = 0x7f02008e;
		public static final int com_facebook_close = 0x7f02008f;
		public static final int com_facebook_inverse_icon = 0x7f020090;
		public static final int com_facebook_list_divider = 0x7f020091;
		public static final int com_facebook_list_section_header_background = 0x7f020092;
		public static final int com_facebook_loginbutton_silver = 0x7f020093;
		public static final int com_facebook_logo = 0x7f020094;
		public static final int com_facebook_picker_default_separator_color = 0x7f020103;
		public static final int com_facebook_picker_item_background = 0x7f020095;
		public static final int com_facebook_picker_list_focused = 0x7f020096;
		public static final int com_facebook_picker_list_longpressed = 0x7f020097;
		public static final int com_facebook_picker_list_pressed = 0x7f020098;
		public static final int com_facebook_picker_list_selector = 0x7f020099;
		public static final int com_facebook_picker_list_selector_background_transition = 0x7f02009a;
		public static final int com_facebook_picker_list_selector_disabled = 0x7f02009b;
		public static final int com_facebook_picker_magnifier = 0x7f02009c;
		public static final int com_facebook_picker_top_button = 0x7f02009d;
		public static final int com_facebook_place_default_icon = 0x7f02009e;
		public static final int com_facebook_profile_default_icon = 0x7f02009f;
		public static final int com_facebook_profile_picture_blank_portrait = 0x7f0200a0;
		public static final int com_facebook_profile_picture_blank_square = 0x7f0200a1;
		public static final int com_facebook_tooltip_black_background = 0x7f0200a2;
		public static final int com_facebook_tooltip_black_bottomnub = 0x7f0200a3;
		public static final int com_facebook_tooltip_black_topnub = 0x7f0200a4;
		public static final int com_facebook_tooltip_black_xout = 0x7f0200a5;
		public static final int com_facebook_tooltip_blue_background = 0x7f0200a6;
		public static final int com_facebook_tooltip_blue_bottomnub = 0x7f0200a7;
		public static final int com_facebook_tooltip_blue_topnub = 0x7f0200a8;
		public static final int com_facebook_tooltip_blue_xout = 0x7f0200a9;
		public static final int com_facebook_top_background = 0x7f0200aa;
		public static final int com_facebook_top_button = 0x7f0200ab;
		public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f0200ac;
		public static final int come_into_use_button_bg = 0x7f0200ad;
		public static final int communication_screen__bg_16_10 = 0x7f0200ae;
		public static final int communication_screen__bg_16_9 = 0x7f0200af;
		public static final int communicationresult_bg = 0x7f0200b0;
		public static final int edittext_back = 0x7f0200b1;
		public static final int event_0 = 0x7f0200b2;
		public static final int event_1 = 0x7f0200b3;
		public static final int event_2 = 0x7f0200b4;
		public static final int gray_point = 0x7f0200b5;
		public static final int gree_line = 0x7f0200b6;
		public static final int haiergocciaback = 0x7f0200b7;
		public static final int ic_center_longgreen = 0x7f0200b8;
		public static final int ic_center_longgreen_gray = 0x7f0200b9;
		public static final int ic_center_pop = 0x7f0200ba;
		public static final int ic_communication_failed = 0x7f0200bb;
		public static final int ic_communication_next = 0x7f0200bc;
		public static final int ic_communication_succeed = 0x7f0200bd;
		public static final int ic_deep_sleep = 0x7f0200be;
		public static final int ic_default_avatar = 0x7f0200bf;
		public static final int ic_help_new = 0x7f0200c0;
		public static final int ic_launcher = 0x7f0200c1;
		public static final int ic_light_leftroll = 0x7f0200c2;
		public static final int ic_light_rightroll = 0x7f0200c3;
		public static final int ic_light_sleep = 0x7f0200c4;
		public static final int ic_login_empty = 0x7f0200c5;
		public static final int ic_login_facebook = 0x7f0200c6;
		public static final int ic_login_goccia = 0x7f0200c7;
		public static final int ic_login_logo = 0x7f0200c8;
		public static final int ic_login_mail = 0x7f0200c9;
		public static final int ic_login_passwork = 0x7f0200ca;
		public static final int ic_login_wechat = 0x7f0200cb;
		public static final int ic_logo_goccia = 0x7f0200cc;
		public static final int ic_logo_new = 0x7f0200cd;
		public static final int ic_logo_new_haier = 0x7f0200ce;
		public static final int ic_register_mobile_phone = 0x7f0200cf;
		public static final int ic_register_verification_code = 0x7f0200d0;
		public static final int ic_setting_new = 0x7f0200d1;
		public static final int ic_target_new = 0x7f0200d2;
		public static final int ic_text_logo = 0x7f0200d3;
		public static final int img_cancel = 0x7f0200d4;
		public static final int iv_help_note = 0x7f0200d5;
		public static final int iv_help_note_down = 0x7f0200d6;
		public static final int iv_setting_people = 0x7f0200d7;
		public static final int iv_setting_people_normal = 0x7f0200d8;
		public static final int iv_setting_people_pressed = 0x7f0200d9;
		public static final int iv_target_run = 0x7f0200da;
		public static final int iv_target_sb_thumb = 0x7f0200db;
		public static final int iv_target_sport = 0x7f0200dc;
		public static final int iv_target_swim = 0x7f0200dd;
		public static final int iv_target_walk = 0x7f0200de;
		public static final int light_communicate_circle = 0x7f0200df;
		public static final int list_item_first_normal = 0x7f0200e0;
		public static final int list_item_last_normal = 0x7f0200e1;
		public static final int list_item_middle_normal = 0x7f0200e2;
		public static final int list_item_single_normal = 0x7f0200e3;
		public static final int logo_facebook = 0x7f0200e4;
		public static final int logo_wechat = 0x7f0200e5;
		public static final int logo_wechatmoments = 0x7f0200e6;
		public static final int pic = 0x7f0200e7;
		public static final int pointer = 0x7f0200e8;
		public static final int pop = 0x7f0200e9;
		public static final int power_seekbar_style = 0x7f0200ea;
		public static final int power_seekbar_style_nopower = 0x7f0200eb;
		public static final int qrcode_scan_line = 0x7f0200ec;
		public static final int rl_btn_pres = 0x7f0200ed;
		public static final int seekbar = 0x7f0200ee;
		public static final int setting_iv_name = 0x7f0200ef;
		public static final int share_vp_back = 0x7f0200f0;
		public static final int sidebar_titlt_back = 0x7f0200f1;
		public static final int skip_video_teaching = 0x7f0200f2;
		public static final int sliding_menu_right_shadow = 0x7f0200f3;
		public static final int sliding_menu_sep = 0x7f0200f4;
		public static final int ssdk_auth_title_back = 0x7f0200f5;
		public static final int ssdk_back_arr = 0x7f0200f6;
		public static final int ssdk_incentive_logo = 0x7f0200f7;
		public static final int ssdk_logo = 0x7f0200f8;
		public static final int ssdk_oks_ptr_ptr = 0x7f0200f9;
		public static final int ssdk_oks_shake_to_share_back = 0x7f0200fa;
		public static final int ssdk_title_div = 0x7f0200fb;
		public static final int sync_help_popup_bg = 0x7f0200fc;
		public static final int timetitle = 0x7f0200fd;
		public static final int title_back = 0x7f0200fe;
		public static final int title_shadow = 0x7f0200ff;
		public static final int trans_bg = 0x7f020100;
		public static final int transition_line = 0x7f020101;
		public static final int white_point = 0x7f020102;
	}

	public static final class id {
		public static final int activateEntireDevice = 0x7f05001a;
		public static final int activateEntireDeviceText = 0x7f050019;
		public static final int agreebutton = 0x7f050015;
		public static final int backGroundView = 0x7f0500bd;
		public static final int bottom = 0x7f050006;
		public static final int box_count = 0x7f050005;
		public static final int btn_target_cancel = 0x7f05011b;
		public static final int btn_target_confirm = 0x7f05011c;
		public static final int button = 0x7f050004;
		public static final int card_singleday_realdate = 0x7f050013;
		public static final int center = 0x7f050009;
		public static final int center_curve_pop = 0x7f05011e;
		public static final int center_full_container = 0x7f050023;
		public static final int centeractivity_tv_close = 0x7f050118;
		public static final int changepassword_di = 0x7f0500a6;
		public static final int changepassword_di_di = 0x7f0500a3;
		public static final int changepassword_et_new = 0x7f050026;
		public static final int changepassword_et_newagain = 0x7f050027;
		public static final int changepassword_title = 0x7f050025;
		public static final int changpassword_btn_cancel = 0x7f050028;
		public static final int changpassword_btn_confirm = 0x7f050029;
		public static final int changpassword_rl = 0x7f050024;
		public static final int com_facebook_body_frame = 0x7f050103;
		public static final int com_facebook_button_xout = 0x7f050105;
		public static final int com_facebook_login_activity_progress_bar = 0x7f0500f3;
		public static final int com_facebook_picker_activity_circle = 0x7f0500f2;
		public static final int com_facebook_picker_checkbox = 0x7f0500f5;
		public static final int com_facebook_picker_checkbox_stub = 0x7f0500f9;
		public static final int com_facebook_picker_divider = 0x7f0500fd;
		public static final int com_facebook_picker_done_button = 0x7f0500fc;
		public static final int com_facebook_picker_image = 0x7f0500f6;
		public static final int com_facebook_picker_list_section_header = 0x7f0500fa;
		public static final int com_facebook_picker_list_view = 0x7f0500f1;
		public static final int com_facebook_picker_profile_pic_stub = 0x7f0500f7;
		public static final int com_facebook_picker_row_activity_circle = 0x7f0500f4;
		public static final int com_facebook_picker_search_text = 0x7f050102;
		public static final int com_facebook_picker_title = 0x7f0500f8;
		public static final int com_facebook_picker_title_bar = 0x7f0500ff;
		public static final int com_facebook_picker_title_bar_stub = 0x7f0500fe;
		public static final int com_facebook_picker_top_bar = 0x7f0500fb;
		public static final int com_facebook_search_bar_view = 0x7f050101;
		public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f050107;
		public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f050106;
		public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f050104;
		public static final int com_facebook_usersettingsfragment_login_button = 0x7f05010a;
		public static final int com_facebook_usersettingsfragment_logo_image = 0x7f050108;
		public static final int com_facebook_usersettingsfragment_profile_name = 0x7f050109;
		public static final int currentbtn_target_cancel = 0x7f050111;
		public static final int currentbtn_target_confirm = 0x7f050112;
		public static final int curve = 0x7f050138;
		public static final int day_btn_leftbutton = 0x7f050120;
		public static final int day_btn_rightbutton = 0x7f050123;
		public static final int day_btn_timelineshare = 0x7f050136;
		public static final int day_customview_progress = 0x7f050121;
		public static final int day_iv_blur = 0x7f05012e;
		public static final int day_iv_rocket = 0x7f05012d;
		public static final int day_ly_centertext = 0x7f050122;
		public static final int day_ly_curvelayout = 0x7f050137;
		public static final int day_ly_downpath = 0x7f05011f;
		public static final int day_ly_headerLine = 0x7f05012a;
		public static final int day_ly_headercenter = 0x7f05012b;
		public static final int day_ly_headerdown = 0x7f05012c;
		public static final int day_ly_headerup = 0x7f050124;
		public static final int day_ly_pullup = 0x7f050133;
		public static final int day_ly_shareUp = 0x7f050135;
		public static final int day_ly_sportlayout = 0x7f050132;
		public static final int day_ly_syncButton = 0x7f050128;
		public static final int day_menu_Button = 0x7f050125;
		public static final int day_slidingDrawer_content = 0x7f050130;
		public static final int day_slidingDrawer_handler = 0x7f050131;
		public static final int day_sync = 0x7f050129;
		public static final int day_track_Button = 0x7f050126;
		public static final int day_tv_calnum = 0x7f05015b;
		public static final int day_tv_calunit = 0x7f05015c;
		public static final int day_tv_date = 0x7f050127;
		public static final int day_tv_distancenum = 0x7f05015e;
		public static final int day_tv_distanceunit = 0x7f05015f;
		public static final int day_tv_nulldatanotice = 0x7f050139;
		public static final int day_tv_overplus = 0x7f050162;
		public static final int day_tv_overplusnum = 0x7f050163;
		public static final int day_tv_overplusunit = 0x7f050164;
		public static final int day_tv_percent = 0x7f05015d;
		public static final int day_tv_pullup = 0x7f050134;
		public static final int day_tv_sportnum = 0x7f050160;
		public static final int day_tv_sportunit = 0x7f050161;
		public static final int day_tv_stepsnum = 0x7f050159;
		public static final int day_tv_stepsunit = 0x7f05015a;
		public static final int decode = 0x7f05000c;
		public static final int decode_failed = 0x7f05000d;
		public static final int decode_succeeded = 0x7f05000e;
		public static final int dialog_btn_cancel = 0x7f05010d;
		public static final int dialog_btn_confirm = 0x7f05010f;
		public static final int dialog_llv = 0x7f05010b;
		public static final int dialog_tv = 0x7f050117;
		public static final int dialog_tv_content = 0x7f05010c;
		public static final int dialog_tv_note = 0x7f050113;
		public static final int diff = 0x7f0500ef;
		public static final int disagreeButton = 0x7f050014;
		public static final int edit_oldpassword = 0x7f050114;
		public static final int feedback_bt_asleeptime = 0x7f0500af;
		public static final int feedback_bt_commit = 0x7f0500b5;
		public static final int feedback_bt_foot = 0x7f0500b2;
		public static final int feedback_bt_hand = 0x7f0500b1;
		public static final int feedback_bt_know = 0x7f0500b8;
		public static final int feedback_bt_neck = 0x7f0500b3;
		public static final int feedback_bt_other = 0x7f0500b4;
		public static final int feedback_bt_wake_time = 0x7f0500b0;
		public static final int feedback_iv_close = 0x7f0500ae;
		public static final int feedbake_ll_commit_content = 0x7f0500ad;
		public static final int feedbake_ll_commit_success = 0x7f0500b6;
		public static final int feedbake_tv_success_hit = 0x7f0500b7;
		public static final int goccia_view = 0x7f0500ea;
		public static final int gocciaid_id_btn_return = 0x7f0500ba;
		public static final int help_btn_back = 0x7f05002b;
		public static final int help_iv_note1 = 0x7f05002d;
		public static final int help_iv_note2 = 0x7f050030;
		public static final int help_iv_note3 = 0x7f050033;
		public static final int help_iv_note4 = 0x7f050036;
		public static final int help_rl_question1 = 0x7f05002c;
		public static final int help_rl_question2 = 0x7f05002f;
		public static final int help_rl_question3 = 0x7f050032;
		public static final int help_rl_question4 = 0x7f050035;
		public static final int help_tv_answer1 = 0x7f05002e;
		public static final int help_tv_answer2 = 0x7f050031;
		public static final int help_tv_answer3 = 0x7f050034;
		public static final int help_tv_answer4 = 0x7f050037;
		public static final int imageView1 = 0x7f05005d;
		public static final int imageView2 = 0x7f0500c7;
		public static final int img_line = 0x7f05010e;
		public static final int inline = 0x7f050007;
		public static final int iv_menu_logo = 0x7f050053;
		public static final int large = 0x7f050002;
		public static final int launch_product_query = 0x7f05000f;
		public static final int left = 0x7f05000a;
		public static final int light_btn_exit = 0x7f050039;
		public static final int light_btn_goccia = 0x7f05003c;
		public static final int light_fl_fullscreen = 0x7f050038;
		public static final int light_glview_lightblink = 0x7f05003b;
		public static final int light_ly_centerblink = 0x7f050042;
		public static final int light_ly_inblink = 0x7f050040;
		public static final int light_ly_leftroll = 0x7f05003a;
		public static final int light_ly_noblink = 0x7f050041;
		public static final int light_ly_rightroll = 0x7f05003f;
		public static final int light_tv_calibration = 0x7f05003e;
		public static final int light_tv_click = 0x7f05003d;
		public static final int linebar = 0x7f050153;
		public static final int ll_bg = 0x7f05006e;
		public static final int login_et_passwork = 0x7f050044;
		public static final int login_et_username = 0x7f050043;
		public static final int login_iv_facebook = 0x7f050049;
		public static final int login_iv_wechat = 0x7f050048;
		public static final int login_tv_forgetpasswork = 0x7f050046;
		public static final int login_tv_login = 0x7f050045;
		public static final int login_tv_register = 0x7f050047;
		public static final int main_iv_image = 0x7f05016e;
		public static final int main_tv_timelineDetails = 0x7f050170;
		public static final int main_tv_timelineTime = 0x7f05016f;
		public static final int map = 0x7f05001f;
		public static final int menu_fl_fullscreen = 0x7f05004a;
		public static final int menu_iv_exit = 0x7f05004b;
		public static final int menu_iv_headPortrait = 0x7f05004c;
		public static final int menu_ll_url = 0x7f050056;
		public static final int menu_pb_battery = 0x7f05004e;
		public static final int menu_rl_help = 0x7f050052;
		public static final int menu_rl_setting = 0x7f050050;
		public static final int menu_rl_target = 0x7f050051;
		public static final int menu_tv_Hardware_version = 0x7f050055;
		public static final int menu_tv_days = 0x7f05004f;
		public static final int menu_tv_userName = 0x7f05004d;
		public static final int menu_tv_version = 0x7f050054;
		public static final int menu_url_tlz = 0x7f050057;
		public static final int nextButton = 0x7f05001c;
		public static final int night_btn_data_error = 0x7f050155;
		public static final int night_btn_leftbutton = 0x7f05013b;
		public static final int night_btn_rightbutton = 0x7f05013e;
		public static final int night_customview_progress = 0x7f05013c;
		public static final int night_iv_blur = 0x7f050149;
		public static final int night_iv_fuzzy_bg = 0x7f050156;
		public static final int night_iv_rocket = 0x7f050148;
		public static final int night_ly_centertext = 0x7f05013d;
		public static final int night_ly_downpath = 0x7f05013a;
		public static final int night_ly_headerLine = 0x7f050145;
		public static final int night_ly_headercenter = 0x7f050146;
		public static final int night_ly_headerdown = 0x7f050147;
		public static final int night_ly_headerup = 0x7f05013f;
		public static final int night_ly_linebarlayout = 0x7f05014a;
		public static final int night_ly_syncButton = 0x7f050143;
		public static final int night_menu_Button = 0x7f050140;
		public static final int night_rl_dataerror = 0x7f050154;
		public static final int night_sync = 0x7f050144;
		public static final int night_track_Button = 0x7f050141;
		public static final int night_tv_date = 0x7f050142;
		public static final int night_tv_deepsleepnumhour = 0x7f05014b;
		public static final int night_tv_deepsleepnumminutes = 0x7f05014d;
		public static final int night_tv_deepsleepunithour = 0x7f05014c;
		public static final int night_tv_deepsleepunitminutes = 0x7f05014e;
		public static final int night_tv_percent = 0x7f05016a;
		public static final int night_tv_shallowsleepnumhour = 0x7f05014f;
		public static final int night_tv_shallowsleepnumminutes = 0x7f050151;
		public static final int night_tv_shallowsleepunithour = 0x7f050150;
		public static final int night_tv_shallowsleepunitminutes = 0x7f050152;
		public static final int night_tv_sleep = 0x7f050165;
		public static final int night_tv_sleephoursnum = 0x7f050166;
		public static final int night_tv_sleephoursunit = 0x7f050167;
		public static final int night_tv_sleepminutesnum = 0x7f050168;
		public static final int night_tv_sleepminutesunit = 0x7f050169;
		public static final int night_tv_weak = 0x7f05016b;
		public static final int night_tv_weaknum = 0x7f05016c;
		public static final int night_tv_weakunit = 0x7f05016d;
		public static final int normal = 0x7f050001;
		public static final int oldpassword_btn_cancel = 0x7f050115;
		public static final int oldpassword_btn_confirm = 0x7f050116;
		public static final int pager = 0x7f0500e5;
		public static final int picker_subtitle = 0x7f050100;
		public static final int preview_view = 0x7f0500e8;
		public static final int progressBar1 = 0x7f050119;
		public static final int quit = 0x7f050010;
		public static final int red_dot = 0x7f050082;
		public static final int register_btn_mail = 0x7f050059;
		public static final int register_btn_phone = 0x7f050058;
		public static final int register_btn_register = 0x7f050064;
		public static final int register_btn_verification_code = 0x7f050060;
		public static final int register_et_confirm_passwork = 0x7f050063;
		public static final int register_et_mail = 0x7f050061;
		public static final int register_et_passwork = 0x7f050062;
		public static final int register_et_phone = 0x7f05005b;
		public static final int register_et_verification_code = 0x7f05005f;
		public static final int register_ll_phone = 0x7f05005a;
		public static final int register_ll_verification_code = 0x7f05005e;
		public static final int register_rl_fill = 0x7f050065;
		public static final int register_rl_mailfill = 0x7f050066;
		public static final int restart_preview = 0x7f050011;
		public static final int retrieve_btn_mail = 0x7f050070;
		public static final int retrieve_btn_phone = 0x7f05006f;
		public static final int retrieve_btn_submit = 0x7f05007b;
		public static final int retrieve_btn_verification_code = 0x7f05007a;
		public static final int retrieve_et_mail = 0x7f050072;
		public static final int retrieve_et_phone = 0x7f050074;
		public static final int retrieve_et_verification_code = 0x7f050079;
		public static final int retrieve_iv = 0x7f050076;
		public static final int retrieve_ll_phone = 0x7f050073;
		public static final int retrieve_ll_verification_code = 0x7f050078;
		public static final int retrieve_rl = 0x7f05002a;
		public static final int retrieve_rl_mail = 0x7f050071;
		public static final int retrieve_rl_phone = 0x7f050077;
		public static final int retrieve_tv_code = 0x7f050075;
		public static final int retrieveland_btn_submit = 0x7f05006d;
		public static final int retrieveland_et_confirm_passwork = 0x7f05006c;
		public static final int retrieveland_et_mail = 0x7f050068;
		public static final int retrieveland_et_passwork = 0x7f05006b;
		public static final int retrieveland_et_phone = 0x7f05006a;
		public static final int retrieveland_ll_phone = 0x7f050069;
		public static final int retrieveland_rl_mail = 0x7f050067;
		public static final int return_scan_result = 0x7f050012;
		public static final int right = 0x7f05000b;
		public static final int same = 0x7f0500f0;
		public static final int setting_bg_fl = 0x7f05007c;
		public static final int setting_bg_ll = 0x7f0500a9;
		public static final int setting_btn_back = 0x7f0500ab;
		public static final int setting_btn_checktime = 0x7f05009f;
		public static final int setting_btn_counttting = 0x7f0500a1;
		public static final int setting_btn_devicesetting = 0x7f050098;
		public static final int setting_btn_disassociation = 0x7f0500a7;
		public static final int setting_btn_distance_left = 0x7f050090;
		public static final int setting_btn_distance_right = 0x7f050091;
		public static final int setting_btn_exit = 0x7f0500a8;
		public static final int setting_btn_personal = 0x7f05007f;
		public static final int setting_btn_unitsetting = 0x7f05008c;
		public static final int setting_btn_weight_left = 0x7f050095;
		public static final int setting_btn_weight_right = 0x7f050096;
		public static final int setting_di = 0x7f0500ac;
		public static final int setting_di_checktime = 0x7f0500a0;
		public static final int setting_di_devicesetting = 0x7f050099;
		public static final int setting_di_distance = 0x7f050092;
		public static final int setting_di_showtime = 0x7f05009c;
		public static final int setting_di_unit = 0x7f05008d;
		public static final int setting_di_weight = 0x7f050097;
		public static final int setting_edit_name = 0x7f050084;
		public static final int setting_iv_head = 0x7f050081;
		public static final int setting_ll_half = 0x7f05007e;
		public static final int setting_ll_head = 0x7f050080;
		public static final int setting_ll_name = 0x7f050083;
		public static final int setting_llv = 0x7f050085;
		public static final int setting_llv_distance = 0x7f05008f;
		public static final int setting_llv_weight = 0x7f050094;
		public static final int setting_rl_changepassword = 0x7f0500a4;
		public static final int setting_rl_checktime = 0x7f05009d;
		public static final int setting_rl_showtime = 0x7f05009a;
		public static final int setting_rv = 0x7f0500aa;
		public static final int setting_rv_distance = 0x7f05008e;
		public static final int setting_rv_weight = 0x7f050093;
		public static final int setting_sv_scrollView = 0x7f05007d;
		public static final int setting_tv_birthday = 0x7f050087;
		public static final int setting_tv_changepassword = 0x7f0500a5;
		public static final int setting_tv_checktime = 0x7f05009e;
		public static final int setting_tv_height = 0x7f050088;
		public static final int setting_tv_height_unit = 0x7f050089;
		public static final int setting_tv_id = 0x7f0500a2;
		public static final int setting_tv_sex = 0x7f050086;
		public static final int setting_tv_timetitle = 0x7f05009b;
		public static final int setting_tv_weight = 0x7f05008a;
		public static final int setting_tv_weight_unit = 0x7f05008b;
		public static final int skipButton = 0x7f0500e3;
		public static final int sliding_drawer = 0x7f05012f;
		public static final int small = 0x7f050000;
		public static final int standard = 0x7f050003;
		public static final int startUsingButton = 0x7f05001e;
		public static final int surface = 0x7f0500e2;
		public static final int surface_view = 0x7f0500bb;
		public static final int syncFinish = 0x7f0500ca;
		public static final int syncProgressBar = 0x7f0500bc;
		public static final int sync_btn_back = 0x7f0500be;
		public static final int sync_fail_againBtn = 0x7f0500b9;
		public static final int sync_help_popup_hint = 0x7f0500c1;
		public static final int sync_help_popup_hint_img = 0x7f0500c3;
		public static final int sync_help_popup_hint_text = 0x7f0500c2;
		public static final int sync_iv_buttontocapture = 0x7f0500c4;
		public static final int sync_tv_capturetext = 0x7f0500c5;
		public static final int sync_tv_notice = 0x7f0500c0;
		public static final int sync_tv_title = 0x7f0500bf;
		public static final int syncwin_fl_backlayout = 0x7f0500c9;
		public static final int target_bg_ll = 0x7f0500e0;
		public static final int target_btn_back = 0x7f0500e1;
		public static final int target_btn_synchro = 0x7f0500d8;
		public static final int target_ll_currentweight = 0x7f0500db;
		public static final int target_ll_currentweightview = 0x7f0500dd;
		public static final int target_ll_weight = 0x7f0500d6;
		public static final int target_np_currentweight = 0x7f050110;
		public static final int target_np_currentweight_dec = 0x7f0500df;
		public static final int target_np_currentweightt = 0x7f0500de;
		public static final int target_np_weight = 0x7f05011a;
		public static final int target_np_weightt = 0x7f0500d7;
		public static final int target_rl_aim = 0x7f0500d2;
		public static final int target_rl_aimweight = 0x7f0500d4;
		public static final int target_sb_sporttarget = 0x7f0500cc;
		public static final int target_scrollView_weightScroll = 0x7f0500d9;
		public static final int target_sv_scrollView = 0x7f0500cb;
		public static final int target_tv_aim = 0x7f0500d3;
		public static final int target_tv_aimweight = 0x7f0500d5;
		public static final int target_tv_currentweight = 0x7f0500dc;
		public static final int target_tv_equal = 0x7f0500cd;
		public static final int target_tv_run = 0x7f0500ce;
		public static final int target_tv_swim = 0x7f0500d0;
		public static final int target_tv_tip = 0x7f0500d1;
		public static final int target_tv_walk = 0x7f0500cf;
		public static final int target_weightView_weightCurve = 0x7f0500da;
		public static final int teachingVideo = 0x7f0500c6;
		public static final int textView1 = 0x7f05005c;
		public static final int textView6 = 0x7f0500c8;
		public static final int timeView = 0x7f05011d;
		public static final int title = 0x7f050016;
		public static final int top = 0x7f050008;
		public static final int toturial_next = 0x7f050018;
		public static final int track_iv_exit = 0x7f050020;
		public static final int track_ll_hint = 0x7f050021;
		public static final int track_ll_texthint = 0x7f050022;
		public static final int tutorial_iv_bg = 0x7f050157;
		public static final int tutorial_iv_click = 0x7f050158;
		public static final int tutorial_last = 0x7f050017;
		public static final int tv = 0x7f05001d;
		public static final int tv_teaching = 0x7f0500e4;
		public static final int viewfinder_view = 0x7f0500e9;
		public static final int watch_hour_unit = 0x7f0500ec;
		public static final int watch_hour_value = 0x7f0500eb;
		public static final int watch_minutes_unit = 0x7f0500ee;
		public static final int watch_minutes_value = 0x7f0500ed;
		public static final int web_btn_share = 0x7f0500e7;
		public static final int web_webview = 0x7f0500e6;
		public static final int welcome_next = 0x7f05001b;
	}

	public static final class layout {
		public static final int activate_send_dialog = 0x7f030000;
		public static final int activity_activate_tutorial = 0x7f030001;
		public static final int activity_activate_welcome = 0x7f030002;
		public static final int activity_activated_success = 0x7f030003;
		public static final int activity_basicmap = 0x7f030004;
		public static final int activity_center = 0x7f030005;
		public static final int activity_changepassword = 0x7f030006;
		public static final int activity_help = 0x7f030007;
		public static final int activity_light_sync = 0x7f030008;
		public static final int activity_login = 0x7f030009;
		public static final int activity_menu_new = 0x7f03000a;
		public static final int activity_register = 0x7f03000b;
		public static final int activity_retrieveland = 0x7f03000c;
		public static final int activity_retrievepassword = 0x7f03000d;
		public static final int activity_setting = 0x7f03000e;
		public static final int activity_sleep_error_feedback = 0x7f03000f;
		public static final int activity_sync_fail = 0x7f030010;
		public static final int activity_sync_gocciaid_diff = 0x7f030011;
		public static final int activity_sync_main = 0x7f030012;
		public static final int activity_sync_time_diff = 0x7f030013;
		public static final int activity_sync_win = 0x7f030014;
		public static final int activity_target = 0x7f030015;
		public static final int activity_teaching_video = 0x7f030016;
		public static final int activity_tutorial = 0x7f030017;
		public static final int activity_web = 0x7f030018;
		public static final int activity_welcomepage = 0x7f030019;
		public static final int capture = 0x7f03001a;
		public static final int check_time_layout = 0x7f03001b;
		public static final int com_facebook_friendpickerfragment = 0x7f03001c;
		public static final int com_facebook_login_activity_layout = 0x7f03001d;
		public static final int com_facebook_picker_activity_circle_row = 0x7f03001e;
		public static final int com_facebook_picker_checkbox = 0x7f03001f;
		public static final int com_facebook_picker_image = 0x7f030020;
		public static final int com_facebook_picker_list_row = 0x7f030021;
		public static final int com_facebook_picker_list_section_header = 0x7f030022;
		public static final int com_facebook_picker_search_box = 0x7f030023;
		public static final int com_facebook_picker_title_bar = 0x7f030024;
		public static final int com_facebook_picker_title_bar_stub = 0x7f030025;
		public static final int com_facebook_placepickerfragment = 0x7f030026;
		public static final int com_facebook_placepickerfragment_list_row = 0x7f030027;
		public static final int com_facebook_search_bar_layout = 0x7f030028;
		public static final int com_facebook_tooltip_bubble = 0x7f030029;
		public static final int com_facebook_usersettingsfragment = 0x7f03002a;
		public static final int dialog_alert = 0x7f03002b;
		public static final int dialog_currentweight = 0x7f03002c;
		public static final int dialog_findbackpassword = 0x7f03002d;
		public static final int dialog_firmversion = 0x7f03002e;
		public static final int dialog_reg_personalinfo = 0x7f03002f;
		public static final int dialog_targetweight = 0x7f030030;
		public static final int float_layout_bar = 0x7f030031;
		public static final int float_layout_sunpop = 0x7f030032;
		public static final int fragment_center_day = 0x7f030033;
		public static final int fragment_center_night = 0x7f030034;
		public static final int fragment_tutorial = 0x7f030035;
		public static final int linearlayout_greenplate_day = 0x7f030036;
		public static final int linearlayout_greenplate_night = 0x7f030037;
		public static final int timeline_listview_item = 0x7f030038;
	}

	public static final class string {
		public static final int Backgrounder_record_track = 0x7f0801a6;
		public static final int about = 0x7f0800da;
		public static final int activate_agree = 0x7f0800b4;
		public static final int activate_disagree = 0x7f0800b5;
		public static final int activate_laststep = 0x7f0800b2;
		public static final int activate_nextstep = 0x7f0800b3;
		public static final int activated_succeed = 0x7f0800be;
		public static final int active = 0x7f0800d8;
		public static final int app_downloading = 0x7f08005b;
		public static final int app_name = 0x7f080060;
		public static final int app_upload = 0x7f080095;
		public static final int app_upload_extinfo = 0x7f080096;
		public static final int back_stop_record_track = 0x7f0801a7;
		public static final int barcode_scan_camera_confirm = 0x7f0800c1;
		public static final int barcode_scan_camera_error = 0x7f0800c0;
		public static final int barcode_scan_doing = 0x7f0800c5;
		public static final int barcode_scan_fail = 0x7f0800c3;
		public static final int barcode_scan_succeed = 0x7f0800c2;
		public static final int barcode_scan_tips = 0x7f0800c4;
		public static final int bin_fail_neterror = 0x7f0801b6;
		public static final int buy_failed = 0x7f0800a5;
		public static final int buy_success = 0x7f0800a4;
		public static final int calibrationhint = 0x7f080164;
		public static final int camera_sync_dialog_try_again_message = 0x7f0800aa;
		public static final int camera_sync_dialog_try_again_title = 0x7f0800a9;
		public static final int camera_sync_hint = 0x7f0800ab;
		public static final int camera_sync_how_to_place_goccia = 0x7f080161;
		public static final int cancel = 0x7f08001d;
		public static final int centeractivity_noticedialog_close = 0x7f080137;
		public static final int centeractivity_noticedialog_secondtitle = 0x7f080131;
		public static final int centeractivity_noticedialog_title = 0x7f080130;
		public static final int centeractivity_noticedialog_updatecontent1 = 0x7f080135;
		public static final int centeractivity_noticedialog_updatecontent2 = 0x7f080136;
		public static final int centeractivity_noticedialog_updatecontenttitle = 0x7f080134;
		public static final int centeractivity_noticedialog_web = 0x7f080132;
		public static final int centeractivity_noticedialog_webaddress = 0x7f080133;
		public static final int centeractivity_textstyle = 0x7f080149;
		public static final int centeractivity_toast_moredata = 0x7f080148;
		public static final int centeractivity_toast_nodata = 0x7f080147;
		public static final int centreflicker = 0x7f080159;
		public static final int changepassword_tv_error = 0x7f08019a;
		public static final int changepassword_tv_note = 0x7f08019b;
		public static final int changepassword_tv_notice = 0x7f08019c;
		public static final int changepassword_tv_title = 0x7f080199;
		public static final int check_time_currenttime = 0x7f0800cc;
		public static final int check_time_diff = 0x7f0800ce;
		public static final int check_time_displaytime = 0x7f0800ca;
		public static final int check_time_flat = 0x7f0800cb;
		public static final int check_time_readtime = 0x7f0800c9;
		public static final int check_time_same = 0x7f0800cd;
		public static final int check_watch_hour = 0x7f0800c7;
		public static final int check_watch_minutes = 0x7f0800c8;
		public static final int com_facebook_choose_friends = 0x7f080011;
		public static final int com_facebook_dialogloginactivity_ok_button = 0x7f080000;
		public static final int com_facebook_image_download_unknown_error = 0x7f08001c;
		public static final int com_facebook_internet_permission_error_message = 0x7f080015;
		public static final int com_facebook_internet_permission_error_title = 0x7f080014;
		public static final int com_facebook_like_button_liked = 0x7f080002;
		public static final int com_facebook_like_button_not_liked = 0x7f080001;
		public static final int com_facebook_loading = 0x7f080013;
		public static final int com_facebook_loginview_cancel_action = 0x7f080008;
		public static final int com_facebook_loginview_log_in_button = 0x7f080004;
		public static final int com_facebook_loginview_log_out_action = 0x7f080007;
		public static final int com_facebook_loginview_log_out_button = 0x7f080003;
		public static final int com_facebook_loginview_logged_in_as = 0x7f080005;
		public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f080006;
		public static final int com_facebook_logo_content_description = 0x7f080009;
		public static final int com_facebook_nearby = 0x7f080012;
		public static final int com_facebook_picker_done_button_text = 0x7f080010;
		public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f08000e;
		public static final int com_facebook_placepicker_subtitle_format = 0x7f08000d;
		public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f08000f;
		public static final int com_facebook_requesterror_password_changed = 0x7f080018;
		public static final int com_facebook_requesterror_permissions = 0x7f08001a;
		public static final int com_facebook_requesterror_reconnect = 0x7f080019;
		public static final int com_facebook_requesterror_relogin = 0x7f080017;
		public static final int com_facebook_requesterror_web_login = 0x7f080016;
		public static final int com_facebook_tooltip_default = 0x7f08001b;
		public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f08000a;
		public static final int com_facebook_usersettingsfragment_logged_in = 0x7f08000b;
		public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f08000c;
		public static final int companyurl = 0x7f0800af;
		public static final int congratulations = 0x7f0800cf;
		public static final int consumed = 0x7f0800dc;
		public static final int copyright = 0x7f0800ae;
		public static final int customer_douban = 0x7f080078;
		public static final int customer_facebook = 0x7f080079;
		public static final int customer_kaixin = 0x7f080080;
		public static final int customer_nemb = 0x7f08007a;
		public static final int customer_qzone = 0x7f08007d;
		public static final int customer_renren = 0x7f08007b;
		public static final int customer_sina = 0x7f08007c;
		public static final int customer_sohu = 0x7f080081;
		public static final int customer_suishenkan = 0x7f080083;
		public static final int customer_tencent = 0x7f08007e;
		public static final int customer_tumblr = 0x7f080084;
		public static final int customer_twitter = 0x7f08007f;
		public static final int customer_youdao = 0x7f080082;
		public static final int day = 0x7f0800e0;
		public static final int day_string_pleasesyncyourgoccia = 0x7f080151;
		public static final int dayfragment_almost_arrival = 0x7f08014c;
		public static final int dayfragment_finished = 0x7f08014d;
		public static final int dayfragment_today = 0x7f08014a;
		public static final int dayfragment_yesterday = 0x7f08014b;
		public static final int demo_get_access_token = 0x7f080073;
		public static final int demo_get_my_info = 0x7f080074;
		public static final int demo_get_other_info = 0x7f080075;
		public static final int demo_share_all = 0x7f080072;
		public static final int demo_share_all_gui = 0x7f080071;
		public static final int dialog_sync_remind = 0x7f080168;
		public static final int douban = 0x7f080045;
		public static final int download_faield = 0x7f08005a;
		public static final int dropbox = 0x7f08004f;
		public static final int dump_energy = 0x7f0800df;
		public static final int email = 0x7f080040;
		public static final int emoji_upload = 0x7f08008d;
		public static final int emoji_upload_bm = 0x7f08008f;
		public static final int emoji_upload_url = 0x7f08008e;
		public static final int error_feedback_btn = 0x7f0801a8;
		public static final int error_feedback_commit = 0x7f0801b1;
		public static final int error_feedback_commit_hint = 0x7f0801b2;
		public static final int error_feedback_commit_know = 0x7f0801b5;
		public static final int error_feedback_commit_success = 0x7f0801b3;
		public static final int error_feedback_commit_thank = 0x7f0801b4;
		public static final int error_feedback_foot = 0x7f0801ae;
		public static final int error_feedback_hand = 0x7f0801ad;
		public static final int error_feedback_location = 0x7f0801ac;
		public static final int error_feedback_neck = 0x7f0801af;
		public static final int error_feedback_other = 0x7f0801b0;
		public static final int error_feedback_sleep = 0x7f0801aa;
		public static final int error_feedback_tell_me = 0x7f0801a9;
		public static final int error_feedback_wake = 0x7f0801ab;
		public static final int evenote_title = 0x7f080088;
		public static final int evernote = 0x7f080047;
		public static final int facebook = 0x7f08003c;
		public static final int failed_to_start_incentive_page = 0x7f080059;
		public static final int file_upload = 0x7f080097;
		public static final int finish = 0x7f08001e;
		public static final int flickr = 0x7f08004d;
		public static final int foursquare = 0x7f08004a;
		public static final int fragmentbackgoccia_tv_calorie = 0x7f080150;
		public static final int fragmentbackgoccia_tv_hours = 0x7f08013d;
		public static final int fragmentbackgoccia_tv_minutes = 0x7f08013e;
		public static final int fragmentbackgoccia_tv_residue = 0x7f08014f;
		public static final int fragmentbackgoccia_tv_sleep = 0x7f08013c;
		public static final int fragmentbackgoccia_tv_sportunit = 0x7f080140;
		public static final int fragmentbackgoccia_tv_steps = 0x7f08013f;
		public static final int fragmentbackgoccia_tv_times = 0x7f08013b;
		public static final int fragmentbackgoccia_tv_weak = 0x7f08013a;
		public static final int fragmentcurve_tv_pulldown = 0x7f080139;
		public static final int fragmentcurve_tv_pullup = 0x7f080138;
		public static final int fragmentlinebar_tv_deepsleep = 0x7f080143;
		public static final int fragmentlinebar_tv_hours = 0x7f080141;
		public static final int fragmentlinebar_tv_kilometers = 0x7f080145;
		public static final int fragmentlinebar_tv_miles = 0x7f080146;
		public static final int fragmentlinebar_tv_minutes = 0x7f080142;
		public static final int fragmentlinebar_tv_shallowsleep = 0x7f080144;
		public static final int fw = 0x7f0800e4;
		public static final int ga_trackingId = 0x7f0800a8;
		public static final int get_other_info_format = 0x7f08006f;
		public static final int get_sina_friends_list = 0x7f080076;
		public static final int get_tencent_friends_list = 0x7f080077;
		public static final int get_token_format = 0x7f08006d;
		public static final int get_user_info_format = 0x7f08006e;
		public static final int go_calibration = 0x7f080165;
		public static final int go_home = 0x7f08015c;
		public static final int google_analytics_notice = 0x7f0800bd;
		public static final int google_plus_client_inavailable = 0x7f080030;
		public static final int googleplus = 0x7f080049;
		public static final int green_light_full = 0x7f0800ba;
		public static final int help_tv_answer1 = 0x7f08012c;
		public static final int help_tv_answer2 = 0x7f08012d;
		public static final int help_tv_answer3 = 0x7f08012e;
		public static final int help_tv_answer4 = 0x7f08012f;
		public static final int help_tv_question1 = 0x7f080128;
		public static final int help_tv_question2 = 0x7f080129;
		public static final int help_tv_question3 = 0x7f08012a;
		public static final int help_tv_question4 = 0x7f08012b;
		public static final int help_tv_title = 0x7f080127;
		public static final int image_upload = 0x7f08008a;
		public static final int image_upload_bitmap = 0x7f08008b;
		public static final int image_upload_url = 0x7f08008c;
		public static final int incentive_title = 0x7f080058;
		public static final int initialactivity_dialog_message = 0x7f0800d6;
		public static final int initialactivity_dialog_suer = 0x7f0800d7;
		public static final int instagram = 0x7f080051;
		public static final int instagram_client_inavailable = 0x7f080033;
		public static final int kaixin = 0x7f08003f;
		public static final int kilocalorie = 0x7f0800dd;
		public static final int laiwang = 0x7f0800a6;
		public static final int lightsync_click = 0x7f080156;
		public static final int lightsync_notice = 0x7f080155;
		public static final int lightsync_tv_title = 0x7f080154;
		public static final int line = 0x7f080055;
		public static final int line_client_inavailable = 0x7f080035;
		public static final int linkedin = 0x7f080048;
		public static final int list_friends = 0x7f080026;
		public static final int listitem_help = 0x7f0800e2;
		public static final int login_account_hint = 0x7f08016c;
		public static final int login_forgetpasswork = 0x7f08018c;
		public static final int login_login = 0x7f08016a;
		public static final int login_password_hint = 0x7f08016d;
		public static final int login_register = 0x7f08016b;
		public static final int login_toast_account_unable_null = 0x7f08016f;
		public static final int login_toast_account_unregistered = 0x7f080173;
		public static final int login_toast_formaterror = 0x7f08016e;
		public static final int login_toast_password_error = 0x7f080172;
		public static final int login_toast_password_unable_null = 0x7f080170;
		public static final int login_toast_password_unlike = 0x7f080171;
		public static final int m = 0x7f0800d9;
		public static final int mingdao = 0x7f080054;
		public static final int mingdao_share_content = 0x7f08005c;
		public static final int more = 0x7f080061;
		public static final int motion_track = 0x7f0801a4;
		public static final int multi_share = 0x7f080022;
		public static final int music_upload = 0x7f080090;
		public static final int neteasemicroblog = 0x7f080044;
		public static final int nightfragment_lastnight = 0x7f08014e;
		public static final int no_network = 0x7f08019d;
		public static final int no_network_isopen = 0x7f08019e;
		public static final int no_sdcard_used = 0x7f0800d3;
		public static final int not_yet_authorized = 0x7f080085;
		public static final int nottwinkle = 0x7f080157;
		public static final int noyourgoccia = 0x7f080166;
		public static final int ok = 0x7f080169;
		public static final int pace = 0x7f0800db;
		public static final int pinterest = 0x7f08004c;
		public static final int pinterest_client_inavailable = 0x7f080032;
		public static final int plz_choose_wechat = 0x7f08006c;
		public static final int pull_to_refresh = 0x7f080028;
		public static final int put_phone_horizon = 0x7f0800b7;
		public static final int qq = 0x7f08004b;
		public static final int qq_client_inavailable = 0x7f080031;
		public static final int qzone = 0x7f080038;
		public static final int qzone_add_blog_sample = 0x7f08009c;
		public static final int qzone_customer_share_style = 0x7f0800a7;
		public static final int receive_rewards = 0x7f0800a3;
		public static final int refreshing = 0x7f08002a;
		public static final int reg_download = 0x7f0800d5;
		public static final int reg_nowechat = 0x7f0800d4;
		public static final int register = 0x7f080178;
		public static final int register_again_passwork_hint = 0x7f08017c;
		public static final int register_china_area_code = 0x7f080174;
		public static final int register_mail = 0x7f080176;
		public static final int register_mail_hint = 0x7f08017d;
		public static final int register_mobile_phone = 0x7f080175;
		public static final int register_mobile_phone_hint = 0x7f080179;
		public static final int register_passwork_hint = 0x7f08017b;
		public static final int register_toast_Captcha_error = 0x7f080181;
		public static final int register_toast_Captcha_unable_null = 0x7f080180;
		public static final int register_toast_again_Captcha = 0x7f080186;
		public static final int register_toast_again_send = 0x7f080187;
		public static final int register_toast_email_mismatch = 0x7f080198;
		public static final int register_toast_mail_invalid = 0x7f080185;
		public static final int register_toast_mail_registered = 0x7f080188;
		public static final int register_toast_mail_unable_null = 0x7f080184;
		public static final int register_toast_phoneNumbers_unable_null = 0x7f08017e;
		public static final int register_toast_phone_invalid = 0x7f08017f;
		public static final int register_toast_phone_mismatch = 0x7f080182;
		public static final int register_toast_phone_notfound = 0x7f08018b;
		public static final int register_toast_phone_sent = 0x7f08018a;
		public static final int register_toast_register_succeed = 0x7f080189;
		public static final int register_toast_short = 0x7f080183;
		public static final int register_verification_code = 0x7f080177;
		public static final int register_verification_code_hint = 0x7f08017a;
		public static final int release_to_refresh = 0x7f080029;
		public static final int renren = 0x7f08003e;
		public static final int retrieve_by_email = 0x7f08018e;
		public static final int retrieve_by_phone = 0x7f08018d;
		public static final int retrieve_submit = 0x7f08018f;
		public static final int retrieveland_captcha_email = 0x7f080192;
		public static final int retrieveland_captcha_phone = 0x7f080191;
		public static final int retrieveland_change_email = 0x7f080196;
		public static final int retrieveland_change_emailcaptcha = 0x7f080197;
		public static final int retrieveland_change_phone = 0x7f080195;
		public static final int retrieveland_password_again = 0x7f080193;
		public static final int retrieveland_password_same = 0x7f080194;
		public static final int retrieveland_passwork_hint = 0x7f080190;
		public static final int scan_ref = 0x7f0800bf;
		public static final int screen_sync_dialogSamsung_s3_s4 = 0x7f0801a3;
		public static final int screen_sync_dialogSamsung_s5_note3 = 0x7f0801a2;
		public static final int screen_sync_dialogcontent = 0x7f0801a1;
		public static final int screen_sync_dialogtitle = 0x7f0801a0;
		public static final int screen_sync_flip = 0x7f08019f;
		public static final int select_one_plat_at_least = 0x7f080025;
		public static final int send_info = 0x7f0800bc;
		public static final int setting_btn_counttting = 0x7f080101;
		public static final int setting_btn_devicesetting = 0x7f0800f7;
		public static final int setting_btn_disassociation = 0x7f080103;
		public static final int setting_btn_exit = 0x7f080104;
		public static final int setting_btn_personal = 0x7f0800e6;
		public static final int setting_btn_unitsetting = 0x7f0800f0;
		public static final int setting_cancel = 0x7f080107;
		public static final int setting_choose_file = 0x7f0800ef;
		public static final int setting_confirmexit = 0x7f080109;
		public static final int setting_confirmunbind = 0x7f080108;
		public static final int setting_dialog_cancel = 0x7f0800eb;
		public static final int setting_dialog_changepassword = 0x7f08010d;
		public static final int setting_dialog_chooseBirthday = 0x7f0800ec;
		public static final int setting_dialog_chooseHeight = 0x7f0800ed;
		public static final int setting_dialog_chooseSex = 0x7f0800e7;
		public static final int setting_dialog_confirm = 0x7f0800ea;
		public static final int setting_dialog_height = 0x7f0800fb;
		public static final int setting_dialog_man = 0x7f0800e8;
		public static final int setting_dialog_notice = 0x7f0800fa;
		public static final int setting_dialog_progressonly = 0x7f0800fe;
		public static final int setting_dialog_timeonly = 0x7f0800fd;
		public static final int setting_dialog_timepriority = 0x7f0800fc;
		public static final int setting_dialog_woman = 0x7f0800e9;
		public static final int setting_exitcontent = 0x7f080106;
		public static final int setting_from_album = 0x7f08010a;
		public static final int setting_from_camera = 0x7f08010b;
		public static final int setting_no_sdcard = 0x7f0800ee;
		public static final int setting_selected_notused = 0x7f08010c;
		public static final int setting_tv_checktime = 0x7f0800ff;
		public static final int setting_tv_checktimedetail = 0x7f080100;
		public static final int setting_tv_distance = 0x7f0800f1;
		public static final int setting_tv_id = 0x7f080102;
		public static final int setting_tv_showtime = 0x7f0800f9;
		public static final int setting_tv_timetitle = 0x7f0800f8;
		public static final int setting_tv_title = 0x7f0800e5;
		public static final int setting_tv_weight = 0x7f0800f4;
		public static final int setting_unbindcontent = 0x7f080105;
		public static final int setting_unit_distance_left = 0x7f0800f2;
		public static final int setting_unit_distance_right = 0x7f0800f3;
		public static final int setting_unit_weight_left = 0x7f0800f5;
		public static final int setting_unit_weight_right = 0x7f0800f6;
		public static final int shake2share = 0x7f08002b;
		public static final int share = 0x7f080021;
		public static final int share_canceled = 0x7f080024;
		public static final int share_completed = 0x7f080023;
		public static final int share_content = 0x7f080086;
		public static final int share_content_short = 0x7f080087;
		public static final int share_failed = 0x7f080027;
		public static final int share_to = 0x7f080020;
		public static final int share_to_favorite = 0x7f08009a;
		public static final int share_to_format = 0x7f080070;
		public static final int share_to_mingdao = 0x7f08005d;
		public static final int share_to_moment = 0x7f080099;
		public static final int share_to_qq = 0x7f080057;
		public static final int share_to_qzone = 0x7f080056;
		public static final int share_to_qzone_default = 0x7f08005e;
		public static final int share_to_wechat = 0x7f080098;
		public static final int share_to_yixin = 0x7f08009f;
		public static final int share_to_yixin_favorite = 0x7f0800a1;
		public static final int share_to_yixin_moment = 0x7f0800a0;
		public static final int sharing = 0x7f08001f;
		public static final int shortmessage = 0x7f080041;
		public static final int sinaweibo = 0x7f080036;
		public static final int sm_item_about = 0x7f08006b;
		public static final int sm_item_auth = 0x7f080063;
		public static final int sm_item_customer = 0x7f080066;
		public static final int sm_item_demo = 0x7f080062;
		public static final int sm_item_fl_tc = 0x7f080068;
		public static final int sm_item_fl_weibo = 0x7f080067;
		public static final int sm_item_share_view = 0x7f080069;
		public static final int sm_item_visit_website = 0x7f08006a;
		public static final int sm_item_wechat = 0x7f080064;
		public static final int sm_item_yixin = 0x7f080065;
		public static final int sohumicroblog = 0x7f080042;
		public static final int sohusuishenkan = 0x7f080043;
		public static final int startUsing = 0x7f0800d1;
		public static final int start_record_track = 0x7f0801a5;
		public static final int succeedhint = 0x7f08015a;
		public static final int sync_checktime = 0x7f08015f;
		public static final int sync_deletedata = 0x7f08015d;
		public static final int sync_fail_again = 0x7f080163;
		public static final int sync_fail_hint = 0x7f080162;
		public static final int sync_gotime = 0x7f080160;
		public static final int sync_gotodelete = 0x7f08015e;
		public static final int sync_scan_bar = 0x7f080167;
		public static final int sync_title = 0x7f08015b;
		public static final int target = 0x7f0800e1;
		public static final int target_btn_synchro = 0x7f08011e;
		public static final int target_currentweight = 0x7f080126;
		public static final int target_dialog_cancel = 0x7f08010f;
		public static final int target_dialog_confirm = 0x7f080110;
		public static final int target_dialog_notice = 0x7f08010e;
		public static final int target_sportunit = 0x7f080124;
		public static final int target_targetweight = 0x7f080125;
		public static final int target_tv_aim = 0x7f080119;
		public static final int target_tv_aimweight = 0x7f08011d;
		public static final int target_tv_bine = 0x7f080115;
		public static final int target_tv_currentweight = 0x7f080123;
		public static final int target_tv_equals = 0x7f080114;
		public static final int target_tv_gainweight = 0x7f08011c;
		public static final int target_tv_keep = 0x7f08011b;
		public static final int target_tv_loseweight = 0x7f08011a;
		public static final int target_tv_maxweight = 0x7f080122;
		public static final int target_tv_minweight = 0x7f080121;
		public static final int target_tv_note = 0x7f080117;
		public static final int target_tv_rec = 0x7f080112;
		public static final int target_tv_sporttarget = 0x7f080113;
		public static final int target_tv_tip = 0x7f080116;
		public static final int target_tv_title = 0x7f080111;
		public static final int target_tv_trend = 0x7f08011f;
		public static final int target_unit_time = 0x7f080118;
		public static final int target_weightrende = 0x7f080120;
		public static final int teaching_video = 0x7f0800ac;
		public static final int tencentweibo = 0x7f080037;
		public static final int time_twelve = 0x7f0800c6;
		public static final int title_day = 0x7f080152;
		public static final int title_week = 0x7f080153;
		public static final int toast_press_again_to_exit = 0x7f0800d2;
		public static final int toreadurl = 0x7f0800b0;
		public static final int tumblr = 0x7f08004e;
		public static final int twinkle = 0x7f080158;
		public static final int twitter = 0x7f08003d;
		public static final int update = 0x7f080089;
		public static final int upload_img = 0x7f0800ad;
		public static final int use_login_button = 0x7f08005f;
		public static final int use_tutorial = 0x7f0800b6;
		public static final int username = 0x7f0800b1;
		public static final int version = 0x7f0800e3;
		public static final int video_tutorial_skip = 0x7f0800bb;
		public static final int video_upload = 0x7f080091;
		public static final int vkontakte = 0x7f080050;
		public static final int wear_goccia_play = 0x7f0800d0;
		public static final int webpage_upload = 0x7f080092;
		public static final int webpage_upload_bitmap = 0x7f080093;
		public static final int webpage_upload_url = 0x7f080094;
		public static final int website = 0x7f08002d;
		public static final int wechat = 0x7f080039;
		public static final int wechat_client_inavailable = 0x7f08002f;
		public static final int wechat_client_is_not_installed_correctly = 0x7f08009d;
		public static final int wechat_client_not_support_following_operation = 0x7f08009e;
		public static final int wechat_demo_title = 0x7f08009b;
		public static final int wechatfavorite = 0x7f08003b;
		public static final int wechatmoments = 0x7f08003a;
		public static final int weibo_oauth_regiseter = 0x7f08002c;
		public static final int weibo_upload_content = 0x7f08002e;
		public static final int welcome_advice = 0x7f0800b9;
		public static final int welcome_to_use = 0x7f0800b8;
		public static final int yixin = 0x7f080052;
		public static final int yixin_client_inavailable = 0x7f080034;
		public static final int yixin_demo_title = 0x7f0800a2;
		public static final int yixinmoments = 0x7f080053;
		public static final int youdao = 0x7f080046;
		public static final int your_goccia = 0x7f0800de;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f090004;
		public static final int AppTheme = 0x7f090003;
		public static final int AppThemeAir = 0x7f09000b;
		public static final int Dialog = 0x7f090009;
		public static final int NoticeDialogStyle = 0x7f09000a;
		public static final int TimePickerDialog = 0x7f09000c;
		public static final int Widget_GifMoviewView = 0x7f090008;
		public static final int com_facebook_loginview_default_style = 0x7f090000;
		public static final int com_facebook_loginview_silver_style = 0x7f090001;
		public static final int float_anim = 0x7f090007;
		public static final int loading_dialog = 0x7f090006;
		public static final int my_edittext_style = 0x7f090005;
		public static final int tooltip_bubble_text = 0x7f090002;
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with a com_facebook_friend_picker_fragment
		 * 
		 * @see #com_facebook_friend_picker_fragment_multi_select
		 */
		public static final int[] com_facebook_friend_picker_fragment = { R.attr.multi_select };
		/**
		 * This symbol is the offset where the {@link R.attr#multi_select}
		 * attribute's value can be found in the
		 * {@link #com_facebook_friend_picker_fragment} array.
		 */
		public static final int com_facebook_friend_picker_fragment_multi_select = 0;
		/**
		 * Attributes that can be used with a com_facebook_like_view
		 * 
		 * @see #com_facebook_like_view_foreground_color
		 * @see #com_facebook_like_view_object_id
		 * @see #com_facebook_like_view_style
		 * @see #com_facebook_like_view_auxiliary_view_position
		 * @see #com_facebook_like_view_horizontal_alignment
		 */
		public static final int[] com_facebook_like_view = { R.attr.foreground_color, R.attr.object_id, R.attr.style,
				R.attr.auxiliary_view_position, R.attr.horizontal_alignment };
		/**
		 * This symbol is the offset where the
		 * {@link R.attr#auxiliary_view_position} attribute's value can be
		 * found in the {@link #com_facebook_like_view} array.
		 */
		public static final int com_facebook_like_view_auxiliary_view_position = 3;
		/**
		 * This symbol is the offset where the {@link R.attr#foreground_color}
		 * attribute's value can be found in the {@link #com_facebook_like_view}
		 * array.
		 */
		public static final int com_facebook_like_view_foreground_color = 0;
		/**
		 * This symbol is the offset where the
		 * {@link R.attr#horizontal_alignment} attribute's value can be found
		 * in the {@link #com_facebook_like_view} array.
		 */
		public static final int com_facebook_like_view_horizontal_alignment = 4;
		/**
		 * This symbol is the offset where the {@link R.attr#object_id}
		 * attribute's value can be found in the {@link #com_facebook_like_view}
		 * array.
		 */
		public static final int com_facebook_like_view_object_id = 1;
		/**
		 * This symbol is the offset where the {@link R.attr#style}
		 * attribute's value can be found in the {@link #com_facebook_like_view}
		 * array.
		 */
		public static final int com_facebook_like_view_style = 2;
		/**
		 * Attributes that can be used with a com_facebook_login_view
		 * 
		 * @see #com_facebook_login_view_confirm_logout
		 * @see #com_facebook_login_view_fetch_user_info
		 * @see #com_facebook_login_view_login_text
		 * @see #com_facebook_login_view_logout_text
		 */
		public static final int[] com_facebook_login_view = { R.attr.confirm_logout, R.attr.fetch_user_info,
				R.attr.login_text, R.attr.logout_text };
		/**
		 * This symbol is the offset where the {@link R.attr#confirm_logout}
		 * attribute's value can be found in the {@link #com_facebook_login_view}
		 * array.
		 */
		public static final int com_facebook_login_view_confirm_logout = 0;
		/**
		 * This symbol is the offset where the {@link R.attr#fetch_user_info}
		 * attribute's value can be found in the {@link #com_facebook_login_view}
		 * array.
		 */
		public static final int com_facebook_login_view_fetch_user_info = 1;
		/**
		 * This symbol is the offset where the {@link R.attr#login_text}
		 * attribute's value can be found in the {@link #com_facebook_login_view}
		 * array.
		 */
		public static final int com_facebook_login_view_login_text = 2;
		/**
		 * This symbol is the offset where the {@link R.attr#logout_text}
		 * attribute's value can be found in the {@link #com_facebook_login_view}
		 * array.
		 */
		public static final int com_facebook_login_view_logout_text = 3;
		/**
		 * Attributes that can be used with a com_facebook_picker_fragment
		 * 
		 * @see #com_facebook_picker_fragment_show_pictures
		 * @see #com_facebook_picker_fragment_extra_fields
		 * @see #com_facebook_picker_fragment_show_title_bar
		 * @see #com_facebook_picker_fragment_title_text
		 * @see #com_facebook_picker_fragment_done_button_text
		 * @see #com_facebook_picker_fragment_title_bar_background
		 * @see #com_facebook_picker_fragment_done_button_background
		 */
		public static final int[] com_facebook_picker_fragment = { R.attr.show_pictures, R.attr.extra_fields,
				R.attr.show_title_bar, R.attr.title_text, R.attr.done_button_text, R.attr.title_bar_background,
				R.attr.done_button_background };
		/**
		 * This symbol is the offset where the
		 * {@link R.attr#done_button_background} attribute's value can be found
		 * in the {@link #com_facebook_picker_fragment} array.
		 */
		public static final int com_facebook_picker_fragment_done_button_background = 6;
		/**
		 * This symbol is the offset where the {@link R.attr#done_button_text}
		 * attribute's value can be found in the
		 * {@link #com_facebook_picker_fragment} array.
		 */
		public static final int com_facebook_picker_fragment_done_button_text = 4;
		/**
		 * This symbol is the offset where the {@link R.attr#extra_fields}
		 * attribute's value can be found in the
		 * {@link #com_facebook_picker_fragment} array.
		 */
		public static final int com_facebook_picker_fragment_extra_fields = 1;
		/**
		 * This symbol is the offset where the {@link R.attr#show_pictures}
		 * attribute's value can be found in the
		 * {@link #com_facebook_picker_fragment} array.
		 */
		public static final int com_facebook_picker_fragment_show_pictures = 0;
		/**
		 * This symbol is the offset where the {@link R.attr#show_title_bar}
		 * attribute's value can be found in the
		 * {@link #com_facebook_picker_fragment} array.
		 */
		public static final int com_facebook_picker_fragment_show_title_bar = 2;
		/**
		 * This symbol is the offset where the
		 * {@link R.attr#title_bar_background} attribute's value can be found
		 * in the {@link #com_facebook_picker_fragment} array.
		 */
		public static final int com_facebook_picker_fragment_title_bar_background = 5;
		/**
		 * This symbol is the offset where the {@link R.attr#title_text}
		 * attribute's value can be found in the
		 * {@link #com_facebook_picker_fragment} array.
		 */
		public static final int com_facebook_picker_fragment_title_text = 3;
		/**
		 * Attributes that can be used with a com_facebook_place_picker_fragment
		 * 
		 * @see #com_facebook_place_picker_fragment_radius_in_meters
		 * @see #com_facebook_place_picker_fragment_results_limit
		 * @see #com_facebook_place_picker_fragment_search_text
		 * @see #com_facebook_place_picker_fragment_show_search_box
		 */
		public static final int[] com_facebook_place_picker_fragment = { R.attr.radius_in_meters,
				R.attr.results_limit, R.attr.search_text, R.attr.show_search_box };
		/**
		 * This symbol is the offset where the {@link R.attr#radius_in_meters}
		 * attribute's value can be found in the
		 * {@link #com_facebook_place_picker_fragment} array.
		 */
		public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
		/**
		 * This symbol is the offset where the {@link R.attr#results_limit}
		 * attribute's value can be found in the
		 * {@link #com_facebook_place_picker_fragment} array.
		 */
		public static final int com_facebook_place_picker_fragment_results_limit = 1;
		/**
		 * This symbol is the offset where the {@link R.attr#search_text}
		 * attribute's value can be found in the
		 * {@link #com_facebook_place_picker_fragment} array.
		 */
		public static final int com_facebook_place_picker_fragment_search_text = 2;
		/**
		 * This symbol is the offset where the {@link R.attr#show_search_box}
		 * attribute's value can be found in the
		 * {@link #com_facebook_place_picker_fragment} array.
		 */
		public static final int com_facebook_place_picker_fragment_show_search_box = 3;
		/**
		 * Attributes that can be used with a com_facebook_profile_picture_view
		 * 
		 * @see #com_facebook_profile_picture_view_preset_size
		 * @see #com_facebook_profile_picture_view_is_cropped
		 */
		public static final int[] com_facebook_profile_picture_view = { R.attr.preset_size, R.attr.is_cropped };
		/**
		 * This symbol is the offset where the {@link R.attr#is_cropped}
		 * attribute's value can be found in the
		 * {@link #com_facebook_profile_picture_view} array.
		 */
		public static final int com_facebook_profile_picture_view_is_cropped = 1;
		/**
		 * This symbol is the offset where the {@link R.attr#preset_size}
		 * attribute's value can be found in the
		 * {@link #com_facebook_profile_picture_view} array.
		 */
		public static final int com_facebook_profile_picture_view_preset_size = 0;
		/**
		 * Attributes that can be used with a roundedimageview
		 * 
		 * @see #roundedimageview_border_thickness
		 * @see #roundedimageview_border_color
		 */
		public static final int[] roundedimageview = { R.attr.border_thickness, R.attr.border_color };
		/**
		 * This symbol is the offset where the {@link R.attr#border_color}
		 * attribute's value can be found in the {@link #roundedimageview}
		 * array.
		 */
		public static final int roundedimageview_border_color = 1;
		/**
		 * This symbol is the offset where the {@link R.attr#border_thickness}
		 * attribute's value can be found in the {@link #roundedimageview}
		 * array.
		 */
		public static final int roundedimageview_border_thickness = 0;
		/**
		 * Attributes that can be used with a GifMoviewView
		 * 
		 * @see #GifMoviewView_gif
		 * @see #GifMoviewView_paused
		 */
		public static final int[] GifMoviewView = { R.attr.gif, R.attr.paused };
		/**
		 * This symbol is the offset where the {@link R.attr#gif}
		 * attribute's value can be found in the {@link #GifMoviewView} array.
		 */
		public static final int GifMoviewView_gif = 0;
		/**
		 * This symbol is the offset where the {@link R.attr#paused}
		 * attribute's value can be found in the {@link #GifMoviewView} array.
		 */
		public static final int GifMoviewView_paused = 1;
		/**
		 * Attributes for a GifMoviewView defined by the current theme
		 * 
		 * @see #CustomTheme_gifMoviewViewStyle
		 */
		public static final int[] CustomTheme = { R.attr.gifMoviewViewStyle };
		/**
		 * This symbol is the offset where the
		 * {@link R.attr#gifMoviewViewStyle} attribute's value can be found in
		 * the {@link #CustomTheme} array.
		 */
		public static final int CustomTheme_gifMoviewViewStyle = 0;
	};
}
