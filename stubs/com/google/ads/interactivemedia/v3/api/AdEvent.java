// Stand-in for the IMA ad SDK's ad event (the types the stand-in manager sends) and its listener.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

    /**
     * Three types only; IMA defines many more.
     */
    public enum AdEventType { STARTED, PAUSED, RESUMED }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    private final AdEventType type;

    AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
