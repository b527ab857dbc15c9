/*
 * When the loader has an AdsManager, this attaches a new AdEventListener and the adapter's
 * existing errorListener to it, then stores the manager and listener in ImaAdapter. Only after
 * that does it call onAdsLoaded, so the callback already finds adsManager set.
 */
package com.daltaro.ads;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;

/**
 * Takes a loaded AdsManager into the adapter, with the adapter's event and error listeners.
 */
class AdsLoadedListener implements AdsLoader.AdsLoadedListener
{
	private final ImaAdapter adapter;

	AdsLoadedListener(ImaAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent event)
	{
		AdsManager manager = event.getAdsManager();
		adapter.eventListener = new AdEventListener(adapter);
		manager.addAdEventListener(adapter.eventListener);
		manager.addAdErrorListener(adapter.errorListener);
		adapter.adsManager = manager;
		adapter.requestCallback.onAdsLoaded();
	}
}
