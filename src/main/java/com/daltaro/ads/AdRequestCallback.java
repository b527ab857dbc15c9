package com.daltaro.ads;

import com.google.ads.interactivemedia.v3.api.AdEvent;

/**
 * Tells the screen showing an ad how its request went and what the ad does.
 */
public interface AdRequestCallback
{
	/** An ad is loaded: play() now shows it. */
	void onAdsLoaded();

	/** No ad will play: the tag was empty or the ad failed. */
	void onAdsUnavailable();

	/** The ad started, paused or resumed. */
	void onAdEvent(AdEvent.AdEventType type);
}
