package com.alipay.android.appDemo4;

public final class R {
	public static final class color {
		public static final int AppBackgroundColor=0x7f06000f;
		public static final int BgColor=0x7f060012;
		public static final int TextColorBlack=0x7f060000;
		public static final int TextColorBlue=0x7f060010;
		public static final int TextColorGray=0x7f060002;
		public static final int TextColorRed=0x7f060011;
		public static final int TextColorWhite=0x7f060001;
		public static final int ToastBgColor=0x7f060003;
		public static final int bgColor=0x7f060008;
		public static final int btnColor=0x7f060004;
		public static final int dialog_tiltle_blue=0x7f06000e;
		public static final int downLoadBackFocus=0x7f06000c;
		public static final int downLoadBackNomal=0x7f06000b;
		public static final int downLoadBackPressed=0x7f06000d;
		public static final int downLoadTextNomal=0x7f060009;
		public static final int downLoadTextPressed=0x7f06000a;
		public static final int secondbtntextColor=0x7f060006;
		public static final int textColorforCheckBox=0x7f060007;
		public static final int textColorforItemTitle=0x7f060005;
	}
	public static final class drawable {
		public static final int dialog_bg_click=0x7f0200dd;
		public static final int dialog_bg_normal=0x7f0200de;
		public static final int dialog_button_colorlist=0x7f0200e1;
		public static final int dialog_button_submit=0x7f0200e2;
		public static final int dialog_cut_line=0x7f0200e3;
		public static final int dialog_split_h=0x7f0200e4;
		public static final int dialog_split_v=0x7f0200e5;
		public static final int icon=0x7f020103;
		public static final int info=0x7f020106;
		public static final int infoicon=0x7f020107;
		public static final int line=0x7f020119;
		public static final int line3=0x7f02011a;
		public static final int popup_bg=0x7f020145;
		public static final int refresh=0x7f020165;
		public static final int refresh_button=0x7f020166;
		public static final int refresh_push=0x7f020167;
		public static final int title=0x7f0201e4;
		public static final int title_background=0x7f0201e5;
		public static final int title_bg=0x7f0201e6;
		public static final int title_logo=0x7f0201e7;
	}
	public static final class id {
		public static final int AlipayTitle=0x7f090047;
		public static final int AlipayTitleIcon=0x7f090049;
		public static final int AlipayTitleItemName=0x7f09004a;
		public static final int DetailInfoItemCanvas=0x7f0900af;
		public static final int ProductListView=0x7f0900b5;
		public static final int body=0x7f0900b2;
		public static final int btn_refresh=0x7f090048;
		public static final int dialog_button_group=0x7f090072;
		public static final int dialog_content_view=0x7f090071;
		public static final int dialog_divider=0x7f09006f;
		public static final int dialog_message=0x7f090070;
		public static final int dialog_split_v=0x7f090074;
		public static final int dialog_title=0x7f09006e;
		public static final int icon=0x7f09002a;
		public static final int left_button=0x7f090073;
		public static final int mainView=0x7f090045;
		public static final int price=0x7f0900b1;
		public static final int right_button=0x7f090075;
		public static final int subject=0x7f0900b0;
		public static final int webView=0x7f090046;
	}
	public static final class layout {
		public static final int alipay=0x7f03001b;
		public static final int alipay_title=0x7f03001c;
		public static final int alipay_title_320_480=0x7f03001d;
		public static final int dialog_alert=0x7f030020;
		public static final int product_item=0x7f03003e;
		public static final int remote_service_binding=0x7f030041;
	}
	public static final class style {
		public static final int AlertDialog=0x7f080002;
		public static final int AlipayBGCanvas320x480=0x7f080003;
		public static final int AlipayDealQueryContentText320x480=0x7f08000a;
		public static final int AlipayEditText320x480=0x7f080012;
		public static final int AlipayInfoText320x480=0x7f080016;
		public static final int AlipayInputCanvas320x480=0x7f080004;
		public static final int AlipayInputContentText320x480=0x7f080009;
		public static final int AlipayInputEditText320x480=0x7f080010;
		public static final int AlipayInputLongNameText320x480=0x7f080007;
		public static final int AlipayListInfoCenterText320x480=0x7f08000d;
		public static final int AlipayListInfoLineText320x480=0x7f08000e;
		public static final int AlipayListInfoMoneyText320x480=0x7f08000c;
		public static final int AlipayLoginPasswordInputEditText320x480=0x7f080011;
		public static final int AlipayMoneyInputEditText320x480=0x7f080013;
		public static final int AlipayMoneyUnit320x480=0x7f08000f;
		public static final int AlipayNormalButtonStyle320x480=0x7f080014;
		public static final int AlipayNormalText320x480=0x7f08000b;
		public static final int AlipayRadioButtonStyle320x480=0x7f080015;
		public static final int AppBaseTheme=0x7f080000;
		public static final int AppTheme=0x7f080001;
		public static final int InfoText320x480=0x7f080006;
		public static final int InputLongNameBeforeEditText320x480=0x7f080008;
		public static final int InputLongNameTextBeforeEdit320x480=0x7f080005;
	}
	public static final class string {
		public static final int Cancel=0x7f07001c;
		public static final int Ensure=0x7f07001b;
		public static final int activity_remote_service_binding=0x7f07000e;
		public static final int app_name=0x7f07000d;
		public static final int bodyHint=0x7f070014;
		public static final int cancel=0x7f070002;
		public static final int cancel_install_alipay=0x7f070009;
		public static final int cancel_install_msp=0x7f070008;
		public static final int charsetHint=0x7f070017;
		public static final int check_sign_failed=0x7f07001d;
		public static final int confirm_install=0x7f07001a;
		public static final int confirm_install_hint=0x7f070019;
		public static final int confirm_title=0x7f070000;
		public static final int content_description_icon=0x7f070003;
		public static final int download=0x7f070006;
		public static final int download_fail=0x7f070007;
		public static final int ensure=0x7f070001;
		public static final int install_alipay=0x7f07000c;
		public static final int install_msp=0x7f07000b;
		public static final int notify_urlHint=0x7f070016;
		public static final int out_trade_noHint=0x7f070012;
		public static final int partnerHint=0x7f070010;
		public static final int processing=0x7f070005;
		public static final int redo=0x7f07000a;
		public static final int refresh=0x7f070004;
		public static final int remote_call_failed=0x7f07000f;
		public static final int sellerHint=0x7f070011;
		public static final int signTypeHint=0x7f070018;
		public static final int subjectHint=0x7f070013;
		public static final int total_feeHint=0x7f070015;
	}
}
