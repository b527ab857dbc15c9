// Stand-in for the IMA ad SDK's ad request: a tag URL and the display container to play in.
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {

    String adTagUrl;
    AdDisplayContainer container;

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
        this.container = container;
    }
}
