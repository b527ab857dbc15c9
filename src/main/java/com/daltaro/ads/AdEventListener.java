/*
 * Passes only each ad event's type, not the event itself, to ImaAdapter's requestCallback, for
 * every event the AdsManager sends.
 */
package com.daltaro.ads;

import com.google.ads.interactivemedia.v3.api.AdEvent;

/**
 * Hands the ad's events on to the adapter's callback.
 */
class AdEventListener implements AdEvent.AdEventListener
{
	private final ImaAdapter adapter;

	AdEventListener(ImaAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onAdEvent(AdEvent event)
	{
		adapter.requestCallback.onAdEvent(event.getType());
	}
}
