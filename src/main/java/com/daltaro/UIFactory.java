package com.daltaro;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

    /** Decodes the file at the largest power-of-two reduction that stays at least width wide. */
    public static Bitmap decodeScaledBitmap(final File file, final int width, final Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
