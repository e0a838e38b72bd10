package com.melvevel.common.androidmarkets;

import android.content.Context;

/**
 * The market that the application was installed from, with the links to its page there.
 */
public class AppsMarket {

	protected static final String AMAZON_INSTALLER = "com.amazon.venezia";

	protected final String rateLink;
	protected final String shareLink;

	protected AppsMarket(String rateLink, String shareLink) {
		this.rateLink = rateLink;
		this.shareLink = shareLink;
	}

	/**
	 * Amazon Appstore when it installed the application; Google Play otherwise.
	 */
	public static AppsMarket getCurrentMarket(Context context) {
		String pkg = context.getPackageName();
		if (AMAZON_INSTALLER.equals(context.getPackageManager().getInstallerPackageName(pkg))) {
			return new AppsMarket("amzn://apps/android?p=" + pkg, "https://www.amazon.com/gp/mas/dl/android?p=" + pkg);
		}
		return new AppsMarket("market://details?id=" + pkg, "https://play.google.com/store/apps/details?id=" + pkg);
	}

	/** The store app's page of the application. */
	public String getRateLink() {
		return rateLink;
	}

	/** The store's web page of the application. */
	public String getShareLink() {
		return shareLink;
	}
}
