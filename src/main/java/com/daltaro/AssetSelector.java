/*
 * Chooses, from a list of sized pictures, the one that suits a view's width; avatar views ask with
 * the current value of UIFactory.avatarSize.
 */
package com.daltaro;

import com.daltaro.model.festival.Asset;

import java.util.List;

/**
 * Picks the size of a picture that suits a view.
 */
public final class AssetSelector {

    private AssetSelector() {
    }

    /** The size that best fills an avatar. */
    public static Asset findAvatarAsset(final List<Asset> assets) {
        return findAssetForWidth(UIFactory.avatarSize, assets);
    }

    /** The narrowest asset at least width wide, else the widest; null when there is none. */
    public static Asset findAssetForWidth(final int width, final List<Asset> assets) {
        Asset best = null;
        for (Asset asset : assets) {
            boolean wide = asset.getWidth() >= width;
            // Once an asset wide enough is held, only a narrower asset that is still wide enough
            // replaces it; until then, any wider asset does. For widths 100, 300, 200 and a target
            // of 150: 100 is taken, then 300 replaces it, then 200 replaces 300. An empty list
            // gives null.
            if (best == null || (wide ? best.getWidth() < width || asset.getWidth() < best.getWidth()
                    : best.getWidth() < width && asset.getWidth() > best.getWidth())) {
                best = asset;
            }
        }
        return best;
    }
}
