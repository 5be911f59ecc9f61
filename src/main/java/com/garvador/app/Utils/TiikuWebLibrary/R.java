package com.garvador.app.Utils.TiikuWebLibrary;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427345;
        public static final int activity_vertical_margin = 2131427346;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837760;
    }
    public static final class id {
        public static final int textview_info = 2131296567;
    }
    public static final class layout {
        public static final int activity_main = 2130903063;
    }
    public static final class menu {
        public static final int main = 2131623937;
    }
    public static final class string {
        public static final int action_settings = 2131165227;
        public static final int app_name = 2131165197;
        public static final int hello_world = 2131165228;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }
}
