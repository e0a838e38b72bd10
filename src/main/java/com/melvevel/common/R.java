package com.melvevel.common;

/**
 * Common library resource ids.
 */
public final class R {

	/**
	 * View ids definitions.
	 */
	public static final class id {

        public static final int dialogRate_btnNoThanks;
        public static final int dialogRate_btnNotNow;
        public static final int dialogRate_btnRate;

        static {
            dialogRate_btnNoThanks = 0x7f070018;
            dialogRate_btnNotNow = 0x7f070019;
            dialogRate_btnRate = 0x7f070017;
        }
    }

    public static final class layout {

        public static final int dialog__rate;
        public static final int dialog_buy_pro_version;

        static {
            dialog__rate = 0x7f030001;
            dialog_buy_pro_version = 0x7f030002;
        }
    }

    public static final class string {

        public static final int ProVersionInfo = 0x7f040006;
        public static final int ProVersionPackage;
        public static final int dialogRate_btnNoThanks = 0x7f040004;
        public static final int dialogRate_btnNotNow = 0x7f040003;
        public static final int dialogRate_btnRate = 0x7f040002;
        public static final int dialogRate_message = 0x7f040001;
        public static final int dialogRate_title;
        public static final int viewBuyProVersionButton_label;
        public static final int viewRateButton_label;
        public static final int viewShareButton_label;
        public static final int viewShareButton_share;

        static {
        	ProVersionPackage = 0x7f040005;
        	dialogRate_title = 0x7f040000;
        	viewBuyProVersionButton_label = 0x7f040007;
        	viewRateButton_label = 0x7f040008;
        	viewShareButton_label = 0x7f04000a;
        	viewShareButton_share = 0x7f040009;
        }
    }
}
