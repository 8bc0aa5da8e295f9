package com.zennerel.channel.ysdk;

public final class R {
	public static final class layout {
		/**
		 * 网页化充值Dialog
		 */
		public static final int channel_ysdk_dialog_web = 0x7f0b0074;
	}

	public static final class id {
		public static final int channel_ysdk_close_btn = 0x7f08021b;
		public static final int channel_ysdk_web = 0x7f08021c;
	}

	public static final class drawable {
		public static final int channel_ysdk_close = 0x7f07011e;
		public static final int channel_ysdk_yuanbao = 0x7f07011f;
	}
}
