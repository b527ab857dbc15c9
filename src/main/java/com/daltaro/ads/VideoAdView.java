/*
 * Ads are requested with a tag URL and a callback, then played, paused, resumed and released.
 */
package com.daltaro.ads;

/**
 * A view that requests and plays a video ad.
 */
public interface VideoAdView
{
	void requestAds(String tagUrl, AdRequestCallback requestCallback);

	void play();

	void pause();

	void resume();

	void release();
}
