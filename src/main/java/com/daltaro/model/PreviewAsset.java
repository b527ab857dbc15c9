/*
 * One sized rendition of a preview picture, parsed from JSON, plus a comparator that orders
 * renditions by width.
 */
package com.daltaro.model;

import org.json.JSONObject;

import java.util.Comparator;

/**
 * One size of a sequence's preview picture.
 */
public class PreviewAsset {

    /** Narrowest first. */
    public static final Comparator<PreviewAsset> sWidthSortComparator = new Comparator<PreviewAsset>() {
        @Override
        public int compare(final PreviewAsset a, final PreviewAsset b) {
            // Integer.compare cannot overflow the way subtraction could; widths 640 and 320 order
            // as 320 then 640.
            return Integer.compare(a.mWidth, b.mWidth);
        }
    };

    private String mImageUrl;
    private int mWidth;
    private int mHeight;

    public static PreviewAsset fromJson(final JSONObject json) {
        PreviewAsset asset = new PreviewAsset();
        asset.mImageUrl = json.optString("image_url", null);
        // A missing "width" or "height" reads as 0, which sorts ahead of any real size.
        asset.mWidth = json.optInt("width");
        asset.mHeight = json.optInt("height");
        return asset;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
