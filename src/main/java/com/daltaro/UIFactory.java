/*
 * Collects the app's fixed fonts and colours, along with static helpers that style views and
 * decode pictures. getTypeface turns a Font into a Typeface. The toolbar helpers read the nav-bar
 * colours from ComponentFacade on each call, so toolbars follow its current values. The decode
 * helpers read a picture's size first, then pick a power-of-two inSampleSize to keep the decoded
 * bitmap small. avatarSize and the other int fields are mutable and shared, and decodeBitmap and
 * AssetSelector read whatever value they hold when they run.
 */
package com.daltaro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltaro.gtchannel.R;
import com.daltaro.model.ComponentFacade;
import com.daltaro.utils.ImageLoader;
import com.daltaro.view.EmptyStateView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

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
    /**
     * Not final: any code can change these three, and readers get the value current at the time.
     */
    public static int fieldMargin = 16;
    public static int horizontalPadding = 24;
    public static int avatarSize = 240;

    private UIFactory() {
    }

    public static Typeface getTypeface(final Font font) {
        // Only the family and style are used; the caller must apply the size from getFontSize.
        return Typeface.create(font.getFamily(), font.getStyle());
    }

    /** A typeface family, style and size (in sp). */
    public static final class Font {

        private final Typeface mFamily;
        private final int mStyle;
        private final float mFontSize;

        /**
         * Package-private constructor, so only code in com.daltaro can make new fonts.
         */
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

    /** A spannable copy of the text view's text. */
    public static SpannableString createSpannable(final Activity activity, final TextView view) {
        // A new SpannableString that copies the text and the spans it carries, so styling the copy
        // does not change the view until the copy is set back.
        return new SpannableString(view.getText());
    }

    /** Shows each link in the highlight colour. */
    public static void applyLinkStyle(final SpannableString text) {
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            // The colour span covers exactly each link's range, and the URLSpan itself is kept.
            text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), text.getSpanStart(link), text.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static ImageLoader getImageLoader(final Activity activity) {
        // Returns the app's own loader from com.daltaro.utils, which VictoriousApp initialises.
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getAvatarOptions() {
        // A new options object on each call, caching decoded images in memory.
        return new DisplayImageOptions.Builder().cacheInMemory(true).build();
    }

    public static void showMessage(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Decodes a picture, scaled down by powers of two while its short side stays above avatarSize. */
    public static Bitmap decodeBitmap(final File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without allocating any
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample while the short side would still be at least avatarSize. For 1000x800
        // and an avatarSize of 240: 800/2=400 passes, then 800/4=200 fails, so inSampleSize ends
        // at 2. An unreadable file leaves the sizes at -1, so the loop does not run and the second
        // decode returns null.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= avatarSize) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static Bitmap decodeCroppedBitmap(final File file) {
        // Decodes at full size; a null or missing file gives null.
        return file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Decodes the file at the largest power-of-two reduction that stays at least width wide. */
    public static Bitmap decodeScaledBitmap(final File file, final int width, final Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // A width of 0 or less skips scaling. For an outWidth of 4000 and a width of 900: 2000 and
        // 1000 both pass, 500 fails, so the sample is 4.
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The config is a preference, and the decoder may still choose another.
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static void tintNavigationIcon(final Drawable icon) {
        // SRC_IN paints the tint colour over the icon's shape and keeps the icon's alpha.
        icon.setColorFilter(ComponentFacade.getNavBarIconTintColor(), PorterDuff.Mode.SRC_IN);
    }

    /** Gives every tab an equal share of the screen's width. */
    public static void adjustTabLayout(final DisplayMetrics metrics, final TabLayout tabLayout) {
        // The TabLayout's first child is taken as the strip that holds one view per tab.
        ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // On a 1080-pixel-wide screen with 4 tabs, each tab gets a minimum of 270 pixels;
            // integer division drops any remainder. With no tabs the loop never runs, so there is
            // no division by zero.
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
        // The back arrow calls the same listener with a null item, so the listener must handle
        // null.
        toolbar.setNavigationOnClickListener(v -> listener.onMenuItemClick(null));
        toolbar.setOnMenuItemClickListener(listener);
    }
}
