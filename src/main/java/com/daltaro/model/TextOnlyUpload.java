/*
 * Mutable holder for a text post before upload. Requests.uploadTextOnly reads it: it leaves out
 * null fields and sends both background fields when both are set.
 */
package com.daltaro.model;

/**
 * A text post to upload: its content over a background colour or a picture file.
 */
public class TextOnlyUpload {

    private String mContent;
    private String mBackgroundImage;
    private Integer mBackgroundColor;

    public String getContent() {
        return mContent;
    }

    public void setContent(final String content) {
        mContent = content;
    }

    /** The path of the picture file. */
    public String getBackgroundImage() {
        return mBackgroundImage;
    }

    public void setBackgroundImage(final String path) {
        mBackgroundImage = path;
    }

    /** ARGB, or null. */
    public Integer getBackgroundColor() {
        // Requests.uploadTextOnly writes it with "#%08X", so 0xFF336699 is sent as "#FF336699".
        return mBackgroundColor;
    }

    public void setBackgroundColor(final Integer color) {
        mBackgroundColor = color;
    }
}
