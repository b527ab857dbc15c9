/*
 * Plays ad video for the IMA SDK through one full-size VideoView inside this FrameLayout. The same
 * object serves as both the VideoAdPlayer and the ad UI container. The SDK's load, play, pause,
 * resume and stop calls map directly onto the VideoView. Resume and play both call start, which
 * continues from where a pause left off.
 */
package com.daltaro.ads;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * Plays the ad's video in a VideoView; the view itself is the ad's UI container.
 */
public class ImaVideoAdPlayer extends FrameLayout implements VideoAdPlayer
{
	private final VideoView videoView;

	public ImaVideoAdPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public VideoAdPlayer getVideoAdPlayer()
	{
		return this;
	}

	public ViewGroup getAdUiContainer()
	{
		return this;
	}

	@Override
	public void loadAd(String url)
	{
		videoView.setVideoURI(Uri.parse(url));
	}

	@Override
	public void playAd()
	{
		videoView.start();
	}

	@Override
	public void pauseAd()
	{
		videoView.pause();
	}

	@Override
	public void resumeAd()
	{
		videoView.start();
	}

	@Override
	public void stopAd()
	{
		videoView.stopPlayback();
	}
}
