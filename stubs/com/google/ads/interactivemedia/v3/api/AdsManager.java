// Stand-in for the IMA ad SDK's ads manager: drives the display container's VideoAdPlayer with the
// loaded tag as the ad's media, and tells its event listeners what it did.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {

    private final VideoAdPlayer player;
    private final String adUrl;
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();

    AdsManager(VideoAdPlayer player, String adUrl) {
        this.player = player;
        this.adUrl = adUrl;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    /** This stand-in does not watch playback, so it raises no ad errors once loaded. */
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void start() {
        // Plays the tag URL itself as the ad; the IMA SDK plays media chosen from the VAST
        // response.
        player.loadAd(adUrl);
        player.playAd();
        send(AdEvent.AdEventType.STARTED);
    }

    public void pause() {
        player.pauseAd();
        send(AdEvent.AdEventType.PAUSED);
    }

    public void resume() {
        player.resumeAd();
        send(AdEvent.AdEventType.RESUMED);
    }

    public void destroy() {
        player.stopAd();
        eventListeners.clear();
    }

    private void send(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener l : new ArrayList<>(eventListeners)) {
            l.onAdEvent(event);
        }
    }
}
