package com.garvador.app.TabWidget;

public final class R {
    public static final class color {
        public static final int tab_color_green=0x7f06001d;
        public static final int tab_color_green_dark=0x7f06001e;
        public static final int tab_color_green_dark_light=0x7f060020;
        public static final int tab_color_green_light=0x7f06001f;
        public static final int tab_textcolor_dark=0x7f06001b;
        public static final int tab_textcolor_light=0x7f06001c;
    }
    public static final class dimen {
        public static final int padding_large=0x7f0b001c;
        public static final int padding_medium=0x7f0b001b;
        public static final int padding_small=0x7f0b001a;
        public static final int tab_padding=0x7f0b002e;
    }
    public static final class string {
        public static final int app_name=0x7f07000d;
        public static final int hello_world=0x7f07002c;
        public static final int menu_settings=0x7f070073;
        public static final int title_activity_main=0x7f070074;
        public static final int title_tab_vertical_lecture=0x7f0700ab;
        public static final int title_tab_vertical_mlt=0x7f0700ad;
        public static final int title_tab_vertical_practice=0x7f0700af;
        public static final int title_tab_vertical_true=0x7f0700ac;
        public static final int title_tab_vertical_video=0x7f0700ae;
    }
    public static final class style {
        public static final int AppTheme=0x7f080001;
        public static final int tab_style=0x7f08009c;
    }
    public static final class drawable {
        public static final int btn_green_day_d=0x7f020093;
        public static final int btn_green_day_n=0x7f020094;
        public static final int btn_green_day_p=0x7f020095;
        public static final int btn_green_night_d=0x7f020096;
        public static final int btn_green_night_n=0x7f020097;
        public static final int btn_green_night_p=0x7f020098;
        public static final int btn_normal_day_d=0x7f0200a3;
        public static final int btn_normal_day_n=0x7f0200a4;
        public static final int btn_normal_day_p=0x7f0200a5;
        public static final int btn_normal_night_d=0x7f0200a6;
        public static final int btn_normal_night_n=0x7f0200a7;
        public static final int btn_normal_night_p=0x7f0200a8;
        public static final int ic_action_search=0x7f0200fe;
        public static final int ic_launcher=0x7f020100;
        public static final int list_box_9=0x7f02011b;
        public static final int radio_tab_begin_checked=0x7f020152;
        public static final int radio_tab_begin_checked_dark=0x7f020153;
        public static final int radio_tab_begin_normal=0x7f020154;
        public static final int radio_tab_begin_normal_dark=0x7f020155;
        public static final int radio_tab_center_checked=0x7f020156;
        public static final int radio_tab_center_checked_dark=0x7f020157;
        public static final int radio_tab_center_normal=0x7f020158;
        public static final int radio_tab_center_normal_dark=0x7f020159;
        public static final int radio_tab_end_checked=0x7f02015a;
        public static final int radio_tab_end_checked_dark=0x7f02015b;
        public static final int radio_tab_end_normal=0x7f02015c;
        public static final int radio_tab_end_normal_dark=0x7f02015d;
        public static final int radio_tab_single_checked=0x7f02015e;
        public static final int radio_tab_single_checked_dark=0x7f02015f;
        public static final int radio_tab_single_normal=0x7f020160;
        public static final int radio_tab_single_normal_dark=0x7f020161;
        public static final int radio_tab_statu_dark=0x7f020162;
        public static final int radio_tab_statu_light=0x7f020163;
        public static final int side_shadow_9=0x7f02017b;
        public static final int tab_line_dark=0x7f02023e;
        public static final int tab_line_light=0x7f02023d;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f09007f;
        public static final int RelativeLayout1=0x7f09003f;
        public static final int menu_settings=0x7f09010a;
        public static final int radioButton1=0x7f0900f1;
        public static final int radioButton2=0x7f0900f2;
        public static final int radioButton3=0x7f0900f3;
        public static final int radioButton4=0x7f0900f4;
        public static final int radioButton5=0x7f0900f5;
        public static final int radioGroupEx1=0x7f0900f0;
        public static final int scrollView1=0x7f090041;
        public static final int tabExVertical1=0x7f090042;
        public static final int textView1=0x7f090040;
        public static final int textView_line=0x7f0900f6;
    }
    public static final class layout {
        public static final int activity_main=0x7f030017;
        public static final int activity_test_tab_vertical=0x7f030018;
        public static final int view_tab_tab=0x7f030058;
    }
    public static final class menu {
        public static final int activity_main=0x7f0e0000;
    }
}
