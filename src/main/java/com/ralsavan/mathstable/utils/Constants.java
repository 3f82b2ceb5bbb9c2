/*
 * Shared helpers for the app: string keys, builders for rounded GradientDrawable backgrounds, a
 * switch to the English locale, and four nine-entry arrays of resource ids. The arrays share one
 * order, so a single position picks matching start color, end color, sign icon and cell drawable
 * for an operation. The drawable builders take color resource ids and resolve them through the
 * Context's Resources, so they must not be given raw ARGB values.
 */
package com.ralsavan.mathstable.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.ralsavan.mathstable.R;

import java.util.Locale;

public class Constants {

    /**
     * Every user of a key must pass the same string here, so editing one value changes where that
     * setting or result is read and written.
     */
    public static final String MYPREF = "myPrefs";
    public static final String AUTO_PLAY = "auto_play";
    public static final String isFirstTime = "isFirstTime";
    public static final String FORMAT = "format";
    public static final String SPEECHRATE = "speech_rate";
    public static final String PH_VOLUME = "phone_volume";
    public static final String TOTAL_QUES = "total_ques";
    public static final String SCORE = "score";
    public static final String TRUE_QUES = "true_ques";
    public static final String FIRSTNUMBER = "first_number";
    public static final String SECONDNUMBER = "second_number";
    public static final String THEMEPOSITION = "theme_position";
    public static final String TYPE = "type";
    public static final String OPERATION = "operation";
    public static final String SIGN = "sign";
    public static final String ISCUBE = "isCube";
    public static final String TABLE_NO = "tbl_no";
    public static final String MULTI_NO = "multi_no";
    public static final String isSound = "isSound";
    public static final String isVibration = "isVibration";

    /**
     * Both colors are resource ids resolved with getColor, so an unknown id throws
     * Resources.NotFoundException; startColor sits at the left edge and the 4f corner radius is in
     * pixels.
     */
    public static GradientDrawable getDrawable(Context c, int startColor, int endColor) {
        int[] colors = new int[]{c.getResources().getColor(startColor), c.getResources().getColor(endColor)};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(4f);
        return gd;
    }

    /**
     * Sets both the JVM default locale and the base context's resource configuration to "en", so
     * strings resolved after this call come from English resources; text already inflated keeps
     * its old language.
     */
    public static void setDefaultLanguage(Activity activity) {
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * RIGHT_LEFT places startColor on the right edge and endColor on the left; radius and
     * strokeSize are pixel values, and the border is always white.
     */
    public static GradientDrawable getButtonDrawable(int strokeSize, int radius, Context c, int startColor, int endColor) {
        int[] colors = new int[]{c.getResources().getColor(startColor), c.getResources().getColor(endColor)};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        gd.setCornerRadius(radius);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(strokeSize, Color.WHITE);
        return gd;
    }

    public static GradientDrawable getBGDrawable(int radius, Context c, int borderColor) {
        // Both gradient stops are dull_white, so the fill is a solid color and only borderColor
        // varies between callers.
        int[] colors = new int[]{c.getResources().getColor(R.color.dull_white), c.getResources().getColor(R.color.dull_white)};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        gd.setCornerRadius(radius);
        gd.setShape(GradientDrawable.RECTANGLE);
        // The border width is fixed at 7 pixels regardless of radius.
        gd.setStroke(7, c.getResources().getColor(borderColor));
        return gd;
    }

    /**
     * Index order is multiplication, addition, subtraction, pow, square, square root, cube, cube
     * root, division; for example index 8 gives division_start_color.
     */
    public static int[] getStartColor() {
        return new int[]{R.color.multiplication_start_color,
                R.color.addition_start_color,
                R.color.subtraction_start_color,
                R.color.pow_start_color,
                R.color.square_start_color,
                R.color.squareroot_start_color,
                R.color.squarecube_start_color,
                R.color.cuberoot_start_color,
                R.color.division_start_color,
        };
    }

    /**
     * Must keep the same nine-entry order as getStartColor so index i pairs a start and end color
     * for one gradient.
     */
    public static int[] getEndColor() {
        return new int[]{R.color.multiplication_end_color,
                R.color.addition_end_color,
                R.color.subtraction_end_color,
                R.color.pow_end_color,
                R.color.square_end_color,
                R.color.squareroot_end_color,
                R.color.squarecube_end_color,
                R.color.cuberoot_end_color,
                R.color.division_end_color
        };
    }

    /**
     * Aligned by index with the color arrays, so index 0 pairs the multiply icon with the
     * multiplication colors.
     */
    public static int[] getSign() {
        return new int[]{R.drawable.multiply,
                R.drawable.plus,
                R.drawable.minus,
                R.drawable.factorial,
                R.drawable.square,
                R.drawable.square_roots,
                R.drawable.cube,
                R.drawable.cube_roots,
                R.drawable.divide,
        };
    }

    /**
     * Same nine-entry order as the other arrays; for example index 2 yields cell_minus alongside
     * the subtraction colors.
     */
    public static int[] getLevelCell() {
        return new int[]{R.drawable.cell_multiply,
                R.drawable.cell_addition,
                R.drawable.cell_minus,
                R.drawable.cell_factorial,
                R.drawable.cell_square,
                R.drawable.cell_square_root,
                R.drawable.cell_cube,
                R.drawable.cell_cube_root,
                R.drawable.cell_division};
    }

}
