/*
 * Supplies the host application's version, flavor flags, store link, server name and debug state.
 * Each value is read directly from a BuildConfig constant, so all of them are fixed at build time
 * for each flavor.
 */
package com.raldara.tabprofree;

import com.raldara.core.HostApplication;
import com.raldara.tabs.BuildConfig;

public final class TabProFreeApplication extends HostApplication {

	@Override
	public String getCurrentAppVersionName() {
		return BuildConfig.VERSION_NAME;
	}

	@Override
	public int getCurrentAppVersionCode() {
		return BuildConfig.VERSION_CODE;
	}

	@Override
	public boolean isTabProApp() {
		return BuildConfig.TPU;
	}

	@Override
	public boolean isUGTApp() {
		return BuildConfig.UGT;
	}

	@Override
	public boolean isUGTCApp() {
		return BuildConfig.UGTC;
	}

	@Override
	public String getMarketLink() {
		return BuildConfig.market_link;
	}

	@Override
	public String getServerName() {
		return BuildConfig.server_name;
	}
	
	@Override
	public boolean isDebugBuild() {
		return BuildConfig.DEBUG;
	}
}
