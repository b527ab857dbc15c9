/*
 * Wraps the IMA SDK video-ad flow in a layout view that shows ads in a child player found by id.
 * initialize must run first: it stores the SDK factory, builds the ads loader with the device
 * language and a redirect limit, and attaches load and error listeners. requestAds frees any
 * earlier ad session, then either submits a request tied to the child player or tells the callback
 * that no ads are available. play, pause and resume act only once adsManager has been set; this
 * class itself only clears it, in release.
 */
package com.daltaro.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.daltaro.AppUtils;
import com.daltaro.gtchannel.R;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.Locale;

public class ImaAdapter extends RelativeLayout implements VideoAdView
{
	/**
	 * Looked up by id in initialize, so the layout must already hold a child with that id.
	 */
	ImaVideoAdPlayer videoAdPlayer;

	AdsLoader adsLoader;
	AdsManager adsManager;

	AdsLoadedListener loadedListener;
	AdErrorListener errorListener;
	AdRequestCallback requestCallback;

    AdEventListener eventListener;

	private ImaSdkFactory sdkFactory;

    public ImaAdapter(Context context)
    {
        super(context);
    }

    public ImaAdapter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ImaAdapter(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
	 * Retrieves the platform language
	 *
	 * @return language
	 */
	private static String getLanguage()
	{
		final Locale locale = Locale.getDefault();
		// Returns the two-letter language code, e.g. "en" for en_US.
		return locale.getLanguage();
	}

	@Override
	public void play()
	{
		if (adsManager != null)
		{
			adsManager.start();
		}
	}
	
	public void initialize(int maxRedirects, ImaSdkFactory sdkFactory)
	{
		// Done here rather than in a constructor because child views are only findable once the
		// layout has been inflated.
		videoAdPlayer = (ImaVideoAdPlayer) findViewById(R.id.ima_video_player);

		this.sdkFactory = sdkFactory;
		ImaSdkSettings settings = new ImaSdkSettings();
		settings.setLanguage(getLanguage());
		settings.setMaxRedirects(maxRedirects);
		adsLoader = this.sdkFactory.createAdsLoader(getContext(), settings);

		loadedListener = new AdsLoadedListener(this);
		errorListener = new AdErrorListener(this);

		adsLoader.addAdErrorListener(errorListener);
		adsLoader.addAdsLoadedListener(loadedListener);
	}
	
	@Override
	public void requestAds(String tagUrl, AdRequestCallback requestCallback)
	{
        // The callback is stored before anything else so the unavailable branch below, and code
        // that keeps this field, can reach it.
        this.requestCallback = requestCallback;

		// Ends the previous ad session first, so a new request never overlaps a live manager.
		release();

		AdsRequest request = sdkFactory.createAdsRequest();

		// A null or empty tag URL skips the request and reports unavailability through the
		// callback at once.
		if (!AppUtils.isEmpty(tagUrl)) 
		{
			request.setAdTagUrl(tagUrl);
			AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
			adDisplayContainer.setPlayer(videoAdPlayer.getVideoAdPlayer());
			adDisplayContainer.setAdContainer(videoAdPlayer.getAdUiContainer());
			request.setAdDisplayContainer(adDisplayContainer);
			adsLoader.requestAds(request);
		}
		else
		{
			this.requestCallback.onAdsUnavailable();
		}
		
	}
	
	@Override
	public void release()
	{
		if (adsLoader != null)
		{
			adsLoader.contentComplete();
		}
		
		if (adsManager != null)
		{
			adsManager.destroy();
			// Clearing the field makes later play, pause and resume calls do nothing until a new
			// manager is assigned.
			adsManager = null;
		}
	}

	@Override
	public void pause()
	{
		if (adsManager != null)
		{
			adsManager.pause();
		}
	}

	@Override
	public void resume()
	{
		if (adsManager != null)
		{
			adsManager.resume();
		}
	}
}
