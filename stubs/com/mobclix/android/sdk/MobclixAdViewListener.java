/*
 * Stand-in for the Mobclix ad SDK, an ad service that is not rebuilt here: the callbacks that the
 * app's activities implement. Only onAdClick is ever called, when a banner is tapped.
 */
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	void onSuccessfulLoad(MobclixAdView adview);

	void onFailedLoad(MobclixAdView adview, int errorCode);

	void onAdClick(MobclixAdView adview);

	void onCustomAdTouchThrough(MobclixAdView adview, String string);

	boolean onOpenAllocationLoad(MobclixAdView adview, int errorCode);

	String keywords();

	String query();
}
