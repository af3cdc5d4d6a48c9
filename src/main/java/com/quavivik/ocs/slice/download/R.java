package com.quavivik.ocs.slice.download;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
        public static final int rniv_cornerRadius = 2130970001;
        public static final int rniv_errorImage = 2130970002;
        public static final int rniv_isCircle = 2130970003;
    }

    public static final class id {
        private id() {}
        public static final int restvolley_image_imageview_tag = 2131297753;
    }

    public static final class string {
        private string() {}
        public static final int app_name = 2131820622;
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] RoundedNetworkImageView = {android.R.attr.src, 2130970001, 2130970002, 2130970003};
        public static final int RoundedNetworkImageView_android_src = 0;
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;
        public static final int RoundedNetworkImageView_rniv_errorImage = 2;
        public static final int RoundedNetworkImageView_rniv_isCircle = 3;
    }
}
