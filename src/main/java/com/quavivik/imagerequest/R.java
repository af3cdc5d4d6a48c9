package com.quavivik.imagerequest;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820622;

        private string() {
        }
    }

    public static final class drawable {
        public static final int pic_avatar_default = 2131231699;
        public static final int pic_default_dark_middle = 2131231700;
        public static final int pic_default_large = 2131231701;
        public static final int pic_default_page_light = 2131231702;

        private drawable() {
        }
    }

    public static final class id {
        public static final int hj_imageloader_tag_uri = 2131296780;

        private id() {
        }
    }
}
