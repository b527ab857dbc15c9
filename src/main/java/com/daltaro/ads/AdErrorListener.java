/*
 * Logs an ad error under the ImaAdapter tag and reports it to the adapter's requestCallback as no
 * ad available. The error itself is not passed on.
 */
package com.daltaro.ads;

import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;

/**
 * Tells the adapter's callback that no ad is available.
 */
class AdErrorListener implements AdErrorEvent.AdErrorListener
{
	private final ImaAdapter adapter;

	AdErrorListener(ImaAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onAdError(AdErrorEvent event)
	{
		Log.w("ImaAdapter", String.valueOf(event));
		adapter.requestCallback.onAdsUnavailable();
	}
}
