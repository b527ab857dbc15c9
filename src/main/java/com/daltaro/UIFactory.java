package com.daltaro;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;
import com.daltaro.gtchannel.R;
import com.daltaro.model.ComponentFacade;
import com.daltaro.view.EmptyStateView;
import android.content.Context;

/**
 * The app's fonts, colours and view helpers.
 */
public final class UIFactory {

    public static final Font HEADING2_FONT = new Font(Typeface.SANS_SERIF, Typeface.BOLD, 20f);
    public static final Font CHAR_COUNT_FONT = new Font(Typeface.SANS_SERIF, Typeface.NORMAL, 12f);
    public static final Font inputFont = new Font(Typeface.SANS_SERIF, Typeface.NORMAL, 16f);
    public static final Font textPostFont = new Font(Typeface.SANS_SERIF, Typeface.BOLD, 22f);
    public static final int HIGHLIGHT_COLOR = Color.rgb(0xFF, 0x6D, 0x00);
    public static final int STANDARD_COLOR = Color.rgb(0x21, 0x96, 0xF3);
    public static final int backgroundColor = Color.rgb(0xEE, 0xEE, 0xEE);
    public static final int videoProgressColor = Color.rgb(0xE5, 0x39, 0x35);
    public static int fieldMargin = 16;
    public static int horizontalPadding = 24;
    public static int avatarSize = 240;

    private UIFactory() {
    }

    public static Typeface getTypeface(final Font font) {
        return Typeface.create(font.getFamily(), font.getStyle());
    }

    /** A typeface family, style and size (in sp). */
    public static final class Font {

        private final Typeface mFamily;
        private final int mStyle;
        private final float mFontSize;

        Font(final Typeface family, final int style, final float fontSize) {
            mFamily = family;
            mStyle = style;
            mFontSize = fontSize;
        }

        public Typeface getFamily() {
            return mFamily;
        }

        public int getStyle() {
            return mStyle;
        }

        public float getFontSize() {
            return mFontSize;
        }
    }

    public static void tintNavigationIcon(final Drawable icon) {
        icon.setColorFilter(ComponentFacade.getNavBarIconTintColor(), PorterDuff.Mode.SRC_IN);
    }

    /** Gives every tab an equal share of the screen's width. */
    public static void adjustTabLayout(final DisplayMetrics metrics, final TabLayout tabLayout) {
        ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setMinimumWidth(metrics.widthPixels / tabs.getChildCount());
        }
    }

    public static EmptyStateView createEmptyStateView(final Context context, final int iconId, final int titleId, final int detailsId) {
        return new EmptyStateView(context, iconId, titleId, detailsId);
    }

    /** Titles the toolbar in the nav bar's colours; its back arrow and its menu items go to listener. */
    public static void setupToolbar(final Toolbar toolbar, final TextView title, final String text, final Toolbar.OnMenuItemClickListener listener) {
        toolbar.setBackgroundColor(ComponentFacade.getNavBarBackgroundColor());
        title.setText(text);
        title.setTextColor(ComponentFacade.getNavBarIconTintColor());
        toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow);
        tintNavigationIcon(toolbar.getNavigationIcon());
        toolbar.setNavigationOnClickListener(v -> listener.onMenuItemClick(null));
        toolbar.setOnMenuItemClickListener(listener);
    }
}
