/*
 * Hands out fixed theme colours and drawable ids through static getters. The private constructor
 * keeps the class from being instantiated, so a theme change is made in one place.
 */
package com.daltaro.model;

import android.graphics.Color;

import com.daltaro.gtchannel.R;

/**
 * The theme's colours and icons, in one place.
 */
public final class ComponentFacade {

    private ComponentFacade() {
    }

    public static int getSelectorTextColor() {
        return Color.WHITE;
    }

    public static int getNavBarBackgroundColor() {
        // The leading FF alpha byte makes this fully opaque. Unlike the others, it is not a Color
        // constant.
        return 0xFF3949AB;
    }

    public static int getNavBarIconTintColor() {
        return Color.WHITE;
    }

    public static int getDefaultAvatarIconId() {
        return R.drawable.default_avatar;
    }

    public static int getUserIconId() {
        return R.drawable.ic_user;
    }

    public static int getPollOrIconId() {
        return R.drawable.ic_poll;
    }

    public static int getPlayVideoIconId() {
        return R.drawable.ic_play;
    }
}
