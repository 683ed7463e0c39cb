package com.loopj.android;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165260;
        public static final int activity_vertical_margin = 2131165261;
    }

    public static final class string {
        public static final int action_settings = 2131689534;
        public static final int app_name = 2131689553;
        public static final int hello_world = 2131689857;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755019;
        public static final int AppTheme = 2131755020;
        public static final int NoTitleTheme = 2131755190;
    }

    public static final class layout {
        public static final int activity_main = 2131427426;
        public static final int fragment_main = 2131427587;
    }

    public static final class id {
        public static final int container = 2131296645;
    }
}
