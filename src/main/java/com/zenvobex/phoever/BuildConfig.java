package com.zenvobex.phoever;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
