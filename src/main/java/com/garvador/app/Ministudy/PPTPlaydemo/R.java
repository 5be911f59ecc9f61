package com.garvador.app.Ministudy.PPTPlaydemo;

public final class R {
    public static final class color {
        public static final int bkg_color_main=0x7f060016;
        public static final int color_time=0x7f060017;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b0011;
        public static final int activity_vertical_margin=0x7f0b0012;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020100;
        public static final int ppt_001=0x7f020146;
        public static final int ppt_002=0x7f020147;
        public static final int ppt_003=0x7f020148;
        public static final int ppt_004=0x7f020149;
        public static final int ppt_005=0x7f02014a;
        public static final int ppt_006=0x7f02014b;
        public static final int ppt_007=0x7f02014c;
        public static final int ppt_008=0x7f02014d;
    }
    public static final class id {
        public static final int seekBar1=0x7f09013d;
        public static final int textView_index=0x7f09013a;
        public static final int textView_remained=0x7f09013b;
        public static final int textView_time=0x7f090139;
        public static final int button_switch_play=0x7f09005f;
        public static final int ministudyCoursePlayer=0x7f09004e;
        public static final int imageView1=0x7f090044;
        public static final int ministudy_paper=0x7f0900ac;
    }
    public static final class layout {
        public static final int activity_main=0x7f030017;
        public static final int first_layout_view=0x7f030023;
        public static final int ministudy_course_play_view=0x7f03003a;
    }
    public static final class menu {
        public static final int main=0x7f0e0001;
    }
    public static final class string {
        public static final int action_settings=0x7f07002b;
        public static final int app_name=0x7f07000d;
        public static final int hello_world=0x7f07002c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
