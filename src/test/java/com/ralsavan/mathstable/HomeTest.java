/*
 * Checks the home screen that the launcher opens: its nine operation buttons and their labels, the
 * sample square and cube texts, the app bar gradient, and what each button, rate us and back do.
 * The three arrays are parallel, so index i of each describes the same operation. That index is
 * also the theme_position each button is expected to send. Every test builds a fresh home through
 * Screens.home and reads the started intents from Robolectric's shadow instead of following them.
 */
package com.ralsavan.mathstable;

import static com.ralsavan.mathstable.Screens.home;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The order matters: position i is the theme_position the matching button must put in its
     * intent.
     */
    private static final int[] BUTTONS = {R.id.btn_multiplication_table, R.id.btn_addition, R.id.ban_subtraction,
            R.id.btn_factorial, R.id.btn_square, R.id.btn_square_root, R.id.btn_square_cube, R.id.btn_cube_root,
            R.id.btn_division};
    private static final String[] WORDS = {"Multiplication Table", "Addition Table", "Subtraction Table",
            "Factorial Table", "Square Table", "Square Root Table", "Cube Table", "Cube Root Table", "Division Table"};
    private static final String[] SIGNS = {"×", "+", "-", "!", "²", "√", "³", "∛", "÷"};

    @Test
    public void launcherShowsHomeWithNineOperationsAndSamples() throws Exception {
        MainActivity home = home();
        for (int i = 0; i < BUTTONS.length; i++) {
            View button = home.findViewById(BUTTONS[i]);
            assertTrue(button.isShown());
            // The label is taken as the second child of the button's parent, so the test depends
            // on that layout shape.
            assertEquals(WORDS[i], ((TextView) ((ViewGroup) button.getParent()).getChildAt(1)).getText().toString());
        }
        // Only the characters are compared, so each row reads base, power, then value, as in "32 =
        // 9" for 3 to the power 2.
        assertEquals("12 = 1\n22 = 4\n32 = 9", ((TextView) home.findViewById(R.id.txt_square)).getText().toString());
        assertEquals("13 = 1\n23 = 8\n33 = 27", ((TextView) home.findViewById(R.id.txt_cube)).getText().toString());
        GradientDrawable bar = (GradientDrawable) home.findViewById(R.id.app_bar).getBackground();
        // The bar gradient must be the multiplication start colour followed by its end colour.
        assertArrayEquals(new int[]{home.getColor(R.color.multiplication_start_color),
                home.getColor(R.color.multiplication_end_color)}, bar.getColors());
    }

    @Test
    public void eachOperationOpensItsLevelsWithItsSignAndTheme() throws Exception {
        MainActivity home = home();
        for (int i = 0; i < BUTTONS.length; i++) {
            home.findViewById(BUTTONS[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only its own click's intent.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(LevelActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(WORDS[i], intent.getStringExtra("operation"));
            assertEquals(SIGNS[i], intent.getStringExtra("sign"));
            // The -1 default keeps a missing extra from passing as position 0 of the first
            // operation.
            assertEquals(i, intent.getIntExtra("theme_position", -1));
        }
    }

    @Test
    public void rateUsOpensTheStoreAndElseTheWebPage() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.btn_rate_us).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.ralsavan.mathstable"), market.getData());

        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), Robolectric refuses intents that no activity resolves. The
        // second click's market intent therefore fails, and only the web page intent, made
        // resolvable by the browser entry, is started.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.ralsavan.mathstable");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        home.findViewById(R.id.btn_rate_us).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void backClosesTheTask() throws Exception {
        MainActivity home = home();
        home.onBackPressed();
        // Back counts as closing the task when home is finishing afterwards.
        assertTrue(home.isFinishing());
    }
}
