package com.garvador.app.Widget.Tiikulistview;

public final class R {
    public static final class attr {
        public static final int Inside_Interval=0x7f01006e;
        public static final int Paint_Color=0x7f01006d;
        public static final int Paint_Width=0x7f01006c;
        public static final int fill=0x7f01006b;
        public static final int max=0x7f01006a;
    }
    public static final class color {
        public static final int tab_color_green=0x7f06001d;
        public static final int tab_color_green_dark=0x7f06001e;
        public static final int tab_color_green_dark_light=0x7f060020;
        public static final int tab_color_green_light=0x7f06001f;
        public static final int tab_textcolor_dark=0x7f06001b;
        public static final int tab_textcolor_light=0x7f06001c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b0011;
        public static final int activity_vertical_margin=0x7f0b0012;
        public static final int padding_1sp=0x7f0b0015;
        public static final int padding_2sp=0x7f0b0016;
        public static final int padding_5sp=0x7f0b0017;
        public static final int progress_height=0x7f0b0014;
        public static final int progress_width=0x7f0b0013;
        public static final int textsize_10sp=0x7f0b0019;
        public static final int textsize_12sp=0x7f0b0018;
    }
    public static final class drawable {
        public static final int background1=0x7f020061;
        public static final int background2=0x7f020062;
        public static final int background3=0x7f020063;
        public static final int frame_year=0x7f0200fa;
        public static final int ic_launcher=0x7f020100;
        public static final int list_left=0x7f02011f;
        public static final int shape_drawable_progress=0x7f020177;
        public static final int tab_line_dark=0x7f02023e;
        public static final int tab_line_light=0x7f02023d;
        public static final int tiiku_listview_driver_line=0x7f02023f;
        public static final int ui_list_count=0x7f0201ec;
        public static final int ui_personal_correct_1=0x7f0201ed;
    }
    public static final class id {
        public static final int tiikuListview1=0x7f090133;
        public static final int buttonAddMainPro=0x7f090063;
        public static final int buttonAddSubPro=0x7f090064;
        public static final int buttonImage=0x7f090065;
        public static final int buttonStart=0x7f09006b;
        public static final int buttonStop=0x7f09006d;
        public static final int circleProgress=0x7f090099;
        public static final int linearLayout1=0x7f090062;
        public static final int linearLayout2=0x7f090066;
        public static final int linearLayout3=0x7f09006a;
        public static final int roundBar1=0x7f090067;
        public static final int roundBar2=0x7f090068;
        public static final int roundBar3=0x7f090069;
        public static final int roundBar4=0x7f09006c;
        public static final int textView_main_sub_info=0x7f09009a;
        public static final int textView_name=0x7f090052;
        public static final int textView_tiiku_count=0x7f09009b;
    }
    public static final class layout {
        public static final int activity_main=0x7f030017;
        public static final int circle_main=0x7f03001f;
        public static final int item_tiiku_listview=0x7f030033;
    }
    public static final class menu {
        public static final int main=0x7f0e0001;
    }
    public static final class string {
        public static final int action_settings=0x7f07002b;
        public static final int app_name=0x7f07000d;
        public static final int hello_world=0x7f07002c;
        public static final int string_count_info=0x7f07003b;
        public static final int hello=0x7f07003a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleProgressBar.
         @see #CircleProgressBar_Inside_Interval
         @see #CircleProgressBar_Paint_Color
         @see #CircleProgressBar_Paint_Width
         @see #CircleProgressBar_fill
         @see #CircleProgressBar_max
         */
        public static final int[] CircleProgressBar = {
                0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d,
                0x7f01006e
        };
        /**
         <p>This symbol is the offset where the {@link R.attr#Inside_Interval}
         attribute's value can be found in the {@link #CircleProgressBar} array.
         */
        public static final int CircleProgressBar_Inside_Interval = 4;
        /**
         <p>This symbol is the offset where the {@link R.attr#Paint_Color}
         attribute's value can be found in the {@link #CircleProgressBar} array.
         */
        public static final int CircleProgressBar_Paint_Color = 3;
        /**
         <p>This symbol is the offset where the {@link R.attr#Paint_Width}
         attribute's value can be found in the {@link #CircleProgressBar} array.
         */
        public static final int CircleProgressBar_Paint_Width = 2;
        /**
         <p>This symbol is the offset where the {@link R.attr#fill}
         attribute's value can be found in the {@link #CircleProgressBar} array.
         */
        public static final int CircleProgressBar_fill = 1;
        /**
         <p>This symbol is the offset where the {@link R.attr#max}
         attribute's value can be found in the {@link #CircleProgressBar} array.
         */
        public static final int CircleProgressBar_max = 0;
    }
}
