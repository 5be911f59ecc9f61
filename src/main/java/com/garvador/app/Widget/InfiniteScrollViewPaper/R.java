package com.garvador.app.Widget.InfiniteScrollViewPaper;


public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b0011;
        public static final int activity_vertical_margin=0x7f0b0012;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020100;
    }
    public static final class id {
        public static final int myViewPager1=0x7f090132;
        public static final int textView1=0x7f090040;
    }
    public static final class layout {
        public static final int activity_main=0x7f030017;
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
