package com.quavivik.download;

public final class R {
	private R() {}
	
	public static final class attr {
		
		public static final int rniv_cornerRadius = 0x7f040591;
		public static final int rniv_errorImage = 0x7f040592;
		public static final int rniv_isCircle = 0x7f040593;

		private attr() {
		}
	}
	
	
	public static final class id {
		public static final int restvolley_image_imageview_tag = 0x7f0905d9;

		private id() {
		}
	}
	
	public static final class styleable {
		public static final int[] RoundedNetworkImageView = { 0x01010119, 0x7f040591, 0x7f040592, 0x7f040593 };
		public static final int RoundedNetworkImageView_android_src = 0;
		public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;
		public static final int RoundedNetworkImageView_rniv_errorImage = 2;
		public static final int RoundedNetworkImageView_rniv_isCircle = 3;

		private styleable() {
		}
	}
}
