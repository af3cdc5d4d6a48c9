package com.quavivik.ocs.bullethell;

public final class R {
    private R() {
    }

    public static final class attr {
        public final static int rniv_cornerRadius = 2130970001;
        public final static int rniv_errorImage = 2130970002;
        public final static int rniv_isCircle = 2130970003;

        private attr() {
        }
    }

    public static final class id {
        public final static int restvolley_image_imageview_tag = 2131297753;

        private id() {
        }
    }

    public static final class string {
        public final static int app_name = 2131820622;

        private string() {
        }
    }

    public static final class styleable {
        public final static int[] RoundedNetworkImageView = {
                android.R.attr.src,
                R.attr.rniv_cornerRadius,
                R.attr.rniv_errorImage,
                R.attr.rniv_isCircle
        };
        public final static int RoundedNetworkImageView_android_src = 0;
        public final static int RoundedNetworkImageView_rniv_cornerRadius = 1;
        public final static int RoundedNetworkImageView_rniv_errorImage = 2;
        public final static int RoundedNetworkImageView_rniv_isCircle = 3;

        private styleable() {
        }
    }

}
