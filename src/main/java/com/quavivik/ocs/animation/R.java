package com.quavivik.ocs.animation;

public final class R {

	private R() {

	}

	public static final class string {

		public static final int app_name = 0x7f11004e;

		private string() {

		}
	}

	public static final class id {

		public static final int anim_tag = 0x7f090071;

		private id() {

		}
	}
}
