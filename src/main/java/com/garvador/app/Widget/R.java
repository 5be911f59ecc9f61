package com.garvador.app.Widget;

public final class R {
    public static final class array {
        public static final int colors=0x7f0d0002;
    }
    public static final class attr {
        public static final int arrowBorderColor=0x7f010074;
        public static final int arrowColor=0x7f010073;
        public static final int arrowDirection=0x7f010075;
        public static final int arrowPosition=0x7f010072;
        public static final int backgroundDrawableID=0x7f010076;
        public static final int borderColor=0x7f01006f;
        public static final int borderUp=0x7f010070;
        public static final int borderWidth=0x7f010071;
        public static final int cellColor=0x7f010079;
        public static final int cellTextColor=0x7f01007a;
        public static final int cornerRadius=0x7f01007f;
        public static final int filledColor=0x7f01007c;
        public static final int gap=0x7f01007b;
        public static final int maxRange=0x7f01007e;
        public static final int maxValue=0x7f010078;
        public static final int minValue=0x7f010077;
        public static final int notFilledColor=0x7f01007d;
    }
    public static final class color {
        public static final int color_dark=0x7f06002c;
        public static final int color_holo_blue=0x7f06002a;
        public static final int color_light=0x7f06002d;
        public static final int color_light_gray=0x7f06002b;
    }
    public static final class dimen {
        public static final int color_picker_height=0x7f0b0034;
        public static final int color_picker_width=0x7f0b0033;
        public static final int corner_width=0x7f0b0032;
        public static final int default_holo_button_height=0x7f0b0031;
        public static final int max_popmenu_height=0x7f0b0030;
        public static final int min_cell_height=0x7f0b0037;
        public static final int min_cell_width=0x7f0b0038;
        public static final int select_week_text_size=0x7f0b0035;
        public static final int triangle_size=0x7f0b0036;
    }
    public static final class drawable {
        public static final int btn_check_holo_dark=0x7f020068;
        public static final int btn_check_holo_light=0x7f020069;
        public static final int btn_check_off_disable_focused_holo_dark=0x7f02006a;
        public static final int btn_check_off_disable_focused_holo_light=0x7f02006b;
        public static final int btn_check_off_disable_holo_dark=0x7f02006c;
        public static final int btn_check_off_disable_holo_light=0x7f02006d;
        public static final int btn_check_off_disabled_focused_holo_dark=0x7f02006e;
        public static final int btn_check_off_disabled_focused_holo_light=0x7f02006f;
        public static final int btn_check_off_disabled_holo_dark=0x7f020070;
        public static final int btn_check_off_disabled_holo_light=0x7f020071;
        public static final int btn_check_off_focused_holo_dark=0x7f020072;
        public static final int btn_check_off_focused_holo_light=0x7f020073;
        public static final int btn_check_off_holo_dark=0x7f020074;
        public static final int btn_check_off_holo_light=0x7f020075;
        public static final int btn_check_off_normal_holo_dark=0x7f020076;
        public static final int btn_check_off_normal_holo_light=0x7f020077;
        public static final int btn_check_off_pressed_holo_dark=0x7f020078;
        public static final int btn_check_off_pressed_holo_light=0x7f020079;
        public static final int btn_check_on_disable_focused_holo_light=0x7f02007a;
        public static final int btn_check_on_disable_holo_dark=0x7f02007b;
        public static final int btn_check_on_disable_holo_light=0x7f02007c;
        public static final int btn_check_on_disabled_focused_holo_dark=0x7f02007d;
        public static final int btn_check_on_disabled_focused_holo_light=0x7f02007e;
        public static final int btn_check_on_disabled_holo_dark=0x7f02007f;
        public static final int btn_check_on_disabled_holo_light=0x7f020080;
        public static final int btn_check_on_focused_holo_dark=0x7f020081;
        public static final int btn_check_on_focused_holo_light=0x7f020082;
        public static final int btn_check_on_holo_dark=0x7f020083;
        public static final int btn_check_on_holo_light=0x7f020084;
        public static final int btn_check_on_pressed_holo_dark=0x7f020085;
        public static final int btn_check_on_pressed_holo_light=0x7f020086;
        public static final int btn_default_disabled_focused_holo_dark=0x7f020087;
        public static final int btn_default_disabled_focused_holo_light=0x7f020088;
        public static final int btn_default_disabled_holo_dark=0x7f020089;
        public static final int btn_default_disabled_holo_light=0x7f02008a;
        public static final int btn_default_focused_holo_dark=0x7f02008b;
        public static final int btn_default_focused_holo_light=0x7f02008c;
        public static final int btn_default_holo_dark=0x7f02008d;
        public static final int btn_default_holo_light=0x7f02008e;
        public static final int btn_default_normal_holo_dark=0x7f02008f;
        public static final int btn_default_normal_holo_light=0x7f020090;
        public static final int btn_default_pressed_holo_dark=0x7f020091;
        public static final int btn_default_pressed_holo_light=0x7f020092;
        public static final int btn_group_disabled_holo_dark=0x7f020099;
        public static final int btn_group_disabled_holo_light=0x7f02009a;
        public static final int btn_group_focused_holo_dark=0x7f02009b;
        public static final int btn_group_focused_holo_light=0x7f02009c;
        public static final int btn_group_holo_dark=0x7f02009d;
        public static final int btn_group_holo_light=0x7f02009e;
        public static final int btn_group_normal_holo_dark=0x7f02009f;
        public static final int btn_group_normal_holo_light=0x7f0200a0;
        public static final int btn_group_pressed_holo_dark=0x7f0200a1;
        public static final int btn_group_pressed_holo_light=0x7f0200a2;
        public static final int btn_radio_holo_dark=0x7f0200a9;
        public static final int btn_radio_holo_light=0x7f0200aa;
        public static final int btn_radio_off_disabled_focused_holo_dark=0x7f0200ab;
        public static final int btn_radio_off_disabled_focused_holo_light=0x7f0200ac;
        public static final int btn_radio_off_disabled_holo_dark=0x7f0200ad;
        public static final int btn_radio_off_disabled_holo_light=0x7f0200ae;
        public static final int btn_radio_off_focused_holo_dark=0x7f0200af;
        public static final int btn_radio_off_focused_holo_light=0x7f0200b0;
        public static final int btn_radio_off_holo_dark=0x7f0200b1;
        public static final int btn_radio_off_holo_light=0x7f0200b2;
        public static final int btn_radio_off_pressed_holo_dark=0x7f0200b3;
        public static final int btn_radio_off_pressed_holo_light=0x7f0200b4;
        public static final int btn_radio_on_disabled_focused_holo_dark=0x7f0200b5;
        public static final int btn_radio_on_disabled_focused_holo_light=0x7f0200b6;
        public static final int btn_radio_on_disabled_holo_dark=0x7f0200b7;
        public static final int btn_radio_on_disabled_holo_light=0x7f0200b8;
        public static final int btn_radio_on_focused_holo_dark=0x7f0200b9;
        public static final int btn_radio_on_focused_holo_light=0x7f0200ba;
        public static final int btn_radio_on_holo_dark=0x7f0200bb;
        public static final int btn_radio_on_holo_light=0x7f0200bc;
        public static final int btn_radio_on_pressed_holo_dark=0x7f0200bd;
        public static final int btn_radio_on_pressed_holo_light=0x7f0200be;
        public static final int btn_toggle_holo_dark=0x7f0200bf;
        public static final int btn_toggle_holo_light=0x7f0200c0;
        public static final int btn_toggle_off_disabled_focused_holo_dark=0x7f0200c1;
        public static final int btn_toggle_off_disabled_focused_holo_light=0x7f0200c2;
        public static final int btn_toggle_off_disabled_holo_dark=0x7f0200c3;
        public static final int btn_toggle_off_disabled_holo_light=0x7f0200c4;
        public static final int btn_toggle_off_focused_holo_dark=0x7f0200c5;
        public static final int btn_toggle_off_focused_holo_light=0x7f0200c6;
        public static final int btn_toggle_off_normal_holo_dark=0x7f0200c7;
        public static final int btn_toggle_off_normal_holo_light=0x7f0200c8;
        public static final int btn_toggle_off_pressed_holo_dark=0x7f0200c9;
        public static final int btn_toggle_off_pressed_holo_light=0x7f0200ca;
        public static final int btn_toggle_on_disabled_focused_holo_dark=0x7f0200cb;
        public static final int btn_toggle_on_disabled_focused_holo_light=0x7f0200cc;
        public static final int btn_toggle_on_disabled_holo_dark=0x7f0200cd;
        public static final int btn_toggle_on_disabled_holo_light=0x7f0200ce;
        public static final int btn_toggle_on_focused_holo_dark=0x7f0200cf;
        public static final int btn_toggle_on_focused_holo_light=0x7f0200d0;
        public static final int btn_toggle_on_normal_holo_dark=0x7f0200d1;
        public static final int btn_toggle_on_normal_holo_light=0x7f0200d2;
        public static final int btn_toggle_on_pressed_holo_dark=0x7f0200d3;
        public static final int btn_toggle_on_pressed_holo_light=0x7f0200d4;
        public static final int dialog_bottom_holo_dark=0x7f0200df;
        public static final int dialog_bottom_holo_light=0x7f0200e0;
        public static final int edit_text_holo_dark=0x7f0200f5;
        public static final int edit_text_holo_light=0x7f0200f6;
        public static final int ic_menu_delete=0x7f020101;
        public static final int j_radio_background_left=0x7f020108;
        public static final int j_radio_background_left_focused=0x7f020109;
        public static final int j_radio_background_left_normal=0x7f02010a;
        public static final int j_radio_background_left_selected=0x7f02010b;
        public static final int j_radio_background_middle_dark=0x7f02010c;
        public static final int j_radio_background_middle_focused_dark=0x7f02010d;
        public static final int j_radio_background_middle_focused_light=0x7f02010e;
        public static final int j_radio_background_middle_light=0x7f02010f;
        public static final int j_radio_background_middle_normal_dark=0x7f020110;
        public static final int j_radio_background_middle_normal_light=0x7f020111;
        public static final int j_radio_background_middle_selected_dark=0x7f020112;
        public static final int j_radio_background_middle_selected_light=0x7f020113;
        public static final int j_radio_background_right=0x7f020114;
        public static final int j_radio_background_right_focused=0x7f020115;
        public static final int j_radio_background_right_normal=0x7f020116;
        public static final int j_radio_background_right_selected=0x7f020117;
        public static final int list_divider_holo_dark=0x7f02011c;
        public static final int list_divider_holo_light=0x7f02011d;
        public static final int list_focused_holo=0x7f02011e;
        public static final int list_longpressed_holo=0x7f020120;
        public static final int list_pressed_holo_dark=0x7f020121;
        public static final int list_pressed_holo_light=0x7f020122;
        public static final int list_selected_holo_dark=0x7f020123;
        public static final int list_selected_holo_light=0x7f020124;
        public static final int list_selector_activated_holo_dark=0x7f020125;
        public static final int list_selector_activated_holo_light=0x7f020126;
        public static final int list_selector_background_transition_holo_dark=0x7f020127;
        public static final int list_selector_background_transition_holo_light=0x7f020128;
        public static final int list_selector_disabled_holo_dark=0x7f020129;
        public static final int list_selector_disabled_holo_light=0x7f02012a;
        public static final int list_selector_focused_holo_dark=0x7f02012b;
        public static final int list_selector_focused_holo_light=0x7f02012c;
        public static final int list_selector_holo_dark=0x7f02012d;
        public static final int list_selector_holo_light=0x7f02012e;
        public static final int list_selector_multiselect_holo_dark=0x7f02012f;
        public static final int list_selector_multiselect_holo_light=0x7f020130;
        public static final int list_selector_pressed_holo_dark=0x7f020131;
        public static final int list_selector_pressed_holo_light=0x7f020132;
        public static final int overscroll_edge=0x7f020143;
        public static final int overscroll_glow=0x7f020144;
        public static final int seek_thumb_normal=0x7f020172;
        public static final int seek_thumb_pressed=0x7f020173;
        public static final int select_color_holo_dark=0x7f020175;
        public static final int select_color_holo_light=0x7f020176;
        public static final int spinner_ab_default_holo_dark=0x7f02017c;
        public static final int spinner_ab_default_holo_light=0x7f02017d;
        public static final int spinner_ab_disabled_holo_dark=0x7f02017e;
        public static final int spinner_ab_disabled_holo_light=0x7f02017f;
        public static final int spinner_ab_focused_holo_dark=0x7f020180;
        public static final int spinner_ab_focused_holo_light=0x7f020181;
        public static final int spinner_ab_holo_dark=0x7f020182;
        public static final int spinner_ab_holo_light=0x7f020183;
        public static final int spinner_ab_pressed_holo_dark=0x7f020184;
        public static final int spinner_ab_pressed_holo_light=0x7f020185;
        public static final int spinner_background_holo_dark=0x7f020186;
        public static final int spinner_background_holo_light=0x7f020187;
        public static final int spinner_default_holo_dark=0x7f020189;
        public static final int spinner_default_holo_light=0x7f02018a;
        public static final int spinner_disabled_holo_dark=0x7f02018b;
        public static final int spinner_disabled_holo_light=0x7f02018c;
        public static final int spinner_focused_holo_dark=0x7f02018d;
        public static final int spinner_focused_holo_light=0x7f02018e;
        public static final int spinner_pressed_holo_dark=0x7f02018f;
        public static final int spinner_pressed_holo_light=0x7f020190;
        public static final int textfield_activated_holo_dark=0x7f02019f;
        public static final int textfield_activated_holo_light=0x7f0201a0;
        public static final int textfield_default_holo_dark=0x7f0201a1;
        public static final int textfield_default_holo_light=0x7f0201a2;
        public static final int textfield_disabled_focused_holo_dark=0x7f0201a3;
        public static final int textfield_disabled_focused_holo_light=0x7f0201a4;
        public static final int textfield_disabled_holo_dark=0x7f0201a5;
        public static final int textfield_disabled_holo_light=0x7f0201a6;
        public static final int textfield_focused_holo_dark=0x7f0201a7;
        public static final int textfield_focused_holo_light=0x7f0201a8;
        public static final int textfield_multiline_activated_holo_dark=0x7f0201a9;
        public static final int textfield_multiline_activated_holo_light=0x7f0201aa;
        public static final int textfield_multiline_default_holo_dark=0x7f0201ab;
        public static final int textfield_multiline_default_holo_light=0x7f0201ac;
        public static final int textfield_multiline_disabled_focused_holo_dark=0x7f0201ad;
        public static final int textfield_multiline_disabled_focused_holo_light=0x7f0201ae;
        public static final int textfield_multiline_disabled_holo_dark=0x7f0201af;
        public static final int textfield_multiline_disabled_holo_light=0x7f0201b0;
        public static final int textfield_multiline_focused_holo_dark=0x7f0201b1;
        public static final int textfield_multiline_focused_holo_light=0x7f0201b2;
    }
    public static final class layout {
        public static final int popup_menu_item=0x7f03003d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int Style_Button_Holo_Dark=0x7f08009e;
        public static final int Style_Button_Holo_Light=0x7f08009d;
        public static final int Style_Checkbox_Holo_Dark=0x7f0800a1;
        public static final int Style_Checkbox_Holo_Light=0x7f0800a2;
        public static final int Style_EditText_Holo_Dark=0x7f08009f;
        public static final int Style_EditText_Holo_Light=0x7f0800a0;
        public static final int Style_RadioButton_Left=0x7f0800ac;
        public static final int Style_RadioButton_Middle=0x7f0800ab;
        public static final int Style_RadioButton_Right=0x7f0800ad;
        public static final int Style_Radio_Holo_Dark=0x7f0800a3;
        public static final int Style_Radio_Holo_Light=0x7f0800a4;
        public static final int Style_Spinner_Holo_Dark=0x7f0800aa;
        public static final int Style_Spinner_Holo_Light=0x7f0800a9;
        public static final int Style_Spinner_ab_Holo_Dark=0x7f0800a8;
        public static final int Style_Spinner_ab_Holo_Light=0x7f0800a7;
        public static final int Style_Toggle_Holo_Dark=0x7f0800a5;
        public static final int Style_Toggle_Holo_Light=0x7f0800a6;
    }
    public static final class styleable {
        public static final int CubeProgressBar_cornerRadius=4;
        public static final int CubeProgressBar_filledColor=1;
        public static final int CubeProgressBar_gap=0;
        public static final int CubeProgressBar_maxRange=3;
        public static final int CubeProgressBar_notFilledColor=2;
        public static final int RangeSeekBar2_maxValue=1;
        public static final int RangeSeekBar2_minValue=0;
        public static final int SelectWeekView_cellColor=0;
        public static final int SelectWeekView_cellTextColor=1;
        public static final int arrow_linear_layout_arrowBorderColor=2;
        public static final int arrow_linear_layout_arrowColor=1;
        public static final int arrow_linear_layout_arrowDirection=3;
        public static final int arrow_linear_layout_arrowPosition=0;
        public static final int border_text_view_borderColor=0;
        public static final int border_text_view_borderUp=1;
        public static final int border_text_view_borderWidth=2;
        public static final int select_color_button_backgroundDrawableID=0;
        public static final int[] CubeProgressBar={
            0x7f01007b, 0x7f01007c, 0x7f01007d, 0x7f01007e,
            0x7f01007f
        };
        public static final int[] RangeSeekBar2={
            0x7f010077, 0x7f010078
        };
        public static final int[] SelectWeekView={
            0x7f010079, 0x7f01007a
        };
        public static final int[] arrow_linear_layout={
            0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075
        };
        public static final int[] border_text_view={
            0x7f01006f, 0x7f010070, 0x7f010071
        };
        public static final int[] select_color_button={
            0x7f010076
        };
    }
}
