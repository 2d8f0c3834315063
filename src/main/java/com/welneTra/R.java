package com.welneTra;

public final class R {
	public static final class drawable {
		public static final int aliyunvod_close_icon = 0x7f020005;
		public static final int aliyunvod_seekbar_slider_selector = 0x7f020011;
		public static final int aliyunvod_seekbar_style = 0x7f020012;
		public static final int aliyunvod_slider = 0x7f020013;
		public static final int aliyunvod_back = 0x7f020004;
		public static final int aliyunvod_fastforward = 0x7f020006;
		public static final int aliyunvod_play = 0x7f020009;
		public static final int aliyunvod_pause = 0x7f020008;
		public static final int aliyunvod_screen_lock = 0x7f02000e;
		public static final int aliyunvod_screen_unlock = 0x7f020010;
		public static final int aliyunvod_screen_small = 0x7f02000f;
		public static final int aliyunvod_group = 0x7f020007;
		public static final int aliyun_player_danmu_open = 0x7f020003;
		public static final int aliyun_player_danmu_close = 0x7f020002;
		public static final int aliyunvod_rectangle = 0x7f02000d;
		public static final int aliyunvod_player_slider_thumb = 0x7f02000b;
		public static final int aliyunvod_player_volume = 0x7f02000c;
		public static final int aliyunvod_player_brightness = 0x7f02000a;
		public static final int aliyun_float_window_play = 0x7f020001;
		public static final int aliyun_float_window_close = 0x7f020000;
		public static final int welnetra_screen_lock = 0x7f020014;
	}

	public static final class id {
		public static final int backBtn = 0x7f090013;
		public static final int downloadBtn = 0x7f090019;
		public static final int fullScreenBtn = 0x7f09001e;
		public static final int currentTimeLabel = 0x7f09001d;
		public static final int HDText = 0x7f090010;
		public static final int SDText = 0x7f090011;
		public static final int seekBar = 0x7f090021;
		public static final int speedPanel = 0x7f090029;
		public static final int shape_id = 0x7f090074;
		public static final int totalTimeLabel = 0x7f090020;
		public static final int playBtn = 0x7f09001b;
		public static final int videoTitle = 0x7f090014;
		public static final int headerView = 0x7f090012;
		public static final int footerView = 0x7f09001a;
		public static final int brightnessSeekbar = 0x7f090026;
		public static final int brightnessIcon = 0x7f090025;
		public static final int speedLabel = 0x7f090028;
		public static final int qualityContainer = 0x7f09002a;
		public static final int speedContainer = 0x7f090027;
		public static final int settingPanel = 0x7f090022;
		public static final int volumeSeekbar = 0x7f090024;
		public static final int lockScreenBtn = 0x7f09002d;
		public static final int volumeIcon = 0x7f090023;
		public static final int openFloatWindow = 0x7f090017;
		public static final int menuBtn = 0x7f090018;
		public static final int fastForwordBtn = 0x7f09001c;
		public static final int definitionTxt = 0x7f09001f;
		public static final int definationLabel = 0x7f09002b;
		public static final int danmuBtn = 0x7f090016;
		public static final int definationPanel = 0x7f09002c;
		public static final int otherText = 0x7f09000f;
		public static final int definitionTxt1 = 0x7f090015;
	}

	public static final class string {
		public static final int alivc_err_invalid_param = 0x7f070016;
		public static final int alivc_err_unkown = 0x7f07002a;
		public static final int alivc_err_no_network = 0x7f07001d;
		public static final int alivc_err_no_inputfile = 0x7f07001b;
		public static final int alivc_err_no_view = 0x7f070020;
		public static final int alivc_err_no_memory = 0x7f07001c;
		public static final int alivc_err_loading_timeout = 0x7f070018;
		public static final int alivc_err_function_denied = 0x7f070013;
		public static final int alivc_err_loading_failed = 0x7f070017;
		public static final int alivc_err_no_support_codec = 0x7f07001f;
		public static final int alivc_err_data_error = 0x7f070004;
		public static final int alivc_err_no_storage_permission = 0x7f07001e;
		public static final int alivc_err_invalid_inutfile = 0x7f070015;
		public static final int alivc_err_media_unsopproted = 0x7f07001a;
		public static final int alivc_err_media_abort = 0x7f070019;
		public static final int alivc_err_vencrypted_video_unsuported = 0x7f07002b;
		public static final int alivc_err_decode_failed = 0x7f070005;
		public static final int alivc_err_read_data_failed = 0x7f070023;
		public static final int alivc_err_download_no_match = 0x7f07000c;
		public static final int alivc_err_download_no_permission = 0x7f07000e;
		public static final int alivc_err_download_no_network = 0x7f07000d;
		public static final int alivc_err_download_no_space = 0x7f07000f;
		public static final int alivc_err_download_invalid_url = 0x7f070009;
		public static final int alivc_err_download_server_invalid_param = 0x7f070012;
		public static final int alivc_err_download_no_encrypt_file = 0x7f07000b;
		public static final int alivc_err_read_metadata_failed = 0x7f070024;
		public static final int alivc_err_download_get_key = 0x7f070007;
		public static final int alivc_err_download_invalid_inputfile = 0x7f070008;
		public static final int alivc_err_illegalstatus = 0x7f070014;
		public static final int alivc_err_playauth_parse_failed = 0x7f070022;
		public static final int alivc_err_video_format_unsupported = 0x7f07002c;
		public static final int aliv_err_download_invalid_save_path = 0x7f070000;
		public static final int alivc_err_request_mts_server_error = 0x7f070027;
		public static final int alivc_err_play_failed = 0x7f070021;
		public static final int alivc_err_request_saas_server_error = 0x7f070028;
		public static final int alivc_err_download_request_saas_server_error = 0x7f070011;
		public static final int alivc_err_request_data_error = 0x7f070025;
		public static final int alivc_err_download_already_added = 0x7f070006;
		public static final int alivc_err_server_invalid_param = 0x7f070029;
		public static final int alivc_err_auth_expried = 0x7f070003;
		public static final int alivc_err_download_network_timeout = 0x7f07000a;
		public static final int alivc_err_download_request_mts_serveer_error = 0x7f070010;
		public static final int alivc_err_request_error = 0x7f070026;
		public static final int alivc_no_mediaplayer = 0x7f070037;
		public static final int alivc_success = 0x7f07003b;
		public static final int alivc_fd_definition = 0x7f07002d;
		public static final int alivc_hd_definition = 0x7f07002e;
		public static final int alivc_ld_definition = 0x7f070031;
		public static final int alivc_k2_definition = 0x7f07002f;
		public static final int alivc_sd_definition = 0x7f07003a;
		public static final int alivc_od_definition = 0x7f070038;
		public static final int alivc_k4_definition = 0x7f070030;
		public static final int alivc_quality_same = 0x7f070039;
		public static final int alivc_cannot_change_quality = 0x7f070001;
		public static final int alivc_mts_fhd_definition = 0x7f070032;
		public static final int alivc_mts_sd_definition = 0x7f070035;
		public static final int alivc_download_mode_changed = 0x7f070002;
		public static final int alivc_mts_hd_definition = 0x7f070033;
		public static final int alivc_mts_ld_definition = 0x7f070034;
		public static final int alivc_mts_xld_definition = 0x7f070036;
		public static final int download_error_curl_download = 0x7f07003c;
		public static final int download_error_stopped = 0x7f070043;
		public static final int download_error_curl_init = 0x7f07003d;
		public static final int download_error_url_size = 0x7f070045;
		public static final int download_error_source_open_fail = 0x7f070042;
		public static final int download_error_unkown = 0x7f070044;
		public static final int download_error_dest_open_fail = 0x7f07003f;
		public static final int download_error_disk_full = 0x7f070040;
		public static final int download_error_curl_opt = 0x7f07003e;
		public static final int download_error_invalid_secret_image = 0x7f070041;
		public static final int app_name = 0x7f070058;
	}

	public static final class layout {
		public static final int aliyun_media_controller_layout = 0x7f030005;
		public static final int aliyun_difination_popwin_layout = 0x7f030004;
	}
}
