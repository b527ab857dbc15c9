// Stand-in for the IMA ad SDK's loader. It fetches no ad: on the main looper it answers a request
// whose tag is an absolute URL with an AdsManager over the request's player, anything else with an ad error.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    AdsLoader() {
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void requestAds(final AdsRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // Only checks that the tag parses as a URL and a player is set; the IMA SDK
                // fetches the tag's VAST response.
                new URL(request.adTagUrl);
                if (request.container == null || request.container.player == null) {
                    throw new IllegalStateException("no ad player");
                }
            } catch (Exception e) {
                for (AdErrorEvent.AdErrorListener l : errorListeners) {
                    l.onAdError(new AdErrorEvent(e.getMessage()));
                }
                return;
            }
            AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(
                    new AdsManager(request.container.player, request.adTagUrl));
            for (AdsLoadedListener l : loadedListeners) {
                l.onAdsManagerLoaded(event);
            }
        });
    }

    /** Content has ended; with no post-roll ads in this stand-in there is nothing to play. */
    public void contentComplete() {
    }
}
