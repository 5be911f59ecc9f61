package com.garvador.demo.JavaFTPDemo;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f020100;
	}

	public static final class id {
		public static final int button1 = 0x7f09009f;
		public static final int textViewInfo = 0x7f0900a5;
		public static final int linearlayout_progress = 0x7f0900a6;
		public static final int download_imageView1 = 0x7f090091;
		public static final int download_percent = 0x7f090092;
		public static final int download_size = 0x7f090093;
		public static final int download_progressBar1 = 0x7f090094;
		public static final int linearLayout1 = 0x7f090062;

	}

	public static final class layout {
		public static final int progressbar = 0x7f03003f;
		public static final int main = 0x7f030037;
		public static final int ftp_notification_download = 0x7f03002a;
	}

	public static final class string {
		public static final int hello = 0x7f07003a;
        public static final int app_name = 0x7f07000d;
		public static final int dataservice_network_connect_error = 0x7f070043;
		public static final int dataservice_download = 0x7f07003c;
		public static final int dataservice_connection = 0x7f07003d;
		public static final int dataservice_upload = 0x7f07003e;
		public static final int dataservice_unzip = 0x7f07003f;
		public static final int dataservice_zip = 0x7f070040;

		public static final int dataservice_zip_error = 0x7f070041;
		public static final int dataservice_zip_not_exist = 0x7f070042;

		public static final int dataservice_upload_succeed = 0x7f070045;
		public static final int dataservice_download_succeed = 0x7f070046;
		public static final int dataservice_download_fail = 0x7f070047;

		public static final int dataservice_download_fail_try_5 = 0x7f070048;
		public static final int dataservice_network_error = 0x7f070044;

	}
}
