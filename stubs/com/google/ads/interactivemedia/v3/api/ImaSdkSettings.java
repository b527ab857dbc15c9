// Stand-in for the IMA ad SDK's settings: holds the language and redirect limit (no ad is fetched).
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {

    private String language;
    private int maxRedirects;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMaxRedirects(int maxRedirects) {
        this.maxRedirects = maxRedirects;
    }
}
