/*
 * Exercises the tables app under Robolectric by tapping through its screens the way a user would:
 * home to an operation's level grid, then to a table or a range, and on to read-aloud playback and
 * the custom-count dialog. The main looper is advanced by hand, so the posted ad callbacks and the
 * timed speech only run when a test idles it. Each read-aloud check looks at the newest
 * TextToSpeech instance, so the table whose speech is being checked must be the last one opened.
 * Preferences are written before a table opens, so that table picks up the new settings.
 */
package com.ralsavan.mathstable;

import static com.ralsavan.mathstable.Screens.home;
import static com.ralsavan.mathstable.Screens.next;
import static com.ralsavan.mathstable.Screens.open;
import static com.ralsavan.mathstable.Screens.prefs;
import static com.ralsavan.mathstable.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TableTest {

    /**
     * Casts to TextView, so it only works on rows and labels that are text views.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** Opens level n (1-based) or range cell n of the operation, as a user taps it from home. */
    static DetailsLevelActivity table(int operation, int n) throws Exception {
        LevelActivity levels = open(home(), operation);
        row(levels, n - 1).performClick();
        return next(levels);
    }

    /**
     * A table opened later replaces the instance read here, which is why each new table starts
     * with an empty list.
     */
    static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getSpokenTextList();
    }

    /**
     * Only runs main-looper tasks that fall due within the given time, which includes the ad
     * callbacks posted through Handler and the gaps between spoken rows.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void levelsOfTablesAndRangesInTheOperationsColours() throws Exception {
        LevelActivity levels = open(home(), R.id.btn_division);
        assertEquals("Division Table", text(levels, R.id.txt_header));
        // Division has 100 levels in four columns, and each cell is labelled with its 1-based
        // number, so index 99 reads "100".
        assertEquals(100, list(levels).getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) list(levels).getLayoutManager()).getSpanCount());
        assertEquals("100", text(((ViewGroup) row(levels, 99)).getChildAt(0)));
        GradientDrawable bar = (GradientDrawable) levels.findViewById(R.id.app_bar).getBackground();
        assertEquals(levels.getColor(R.color.division_start_color), bar.getColors()[0]);

        levels = open(home(), R.id.btn_square);
        assertEquals(10, list(levels).getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list(levels).getLayoutManager()).getSpanCount());
        // Squares come in ten ranges of ten, so index 9 covers 90-100.
        assertEquals("90-100", text(((ViewGroup) row(levels, 9)).getChildAt(0)));
        // After the adapter rebinds its cells, the first range must still be labelled "0-10".
        list(levels).getAdapter().notifyDataSetChanged();
        assertEquals("0-10", text(((ViewGroup) row(levels, 0)).getChildAt(0)));
        // Index 2 maps to the range 2×10 = 20 up to 30, and both bounds are passed as extras.
        row(levels, 2).performClick();
        Intent range = shadowOf(levels).getNextStartedActivity();
        assertEquals(20, range.getIntExtra("first_number", -1));
        assertEquals(30, range.getIntExtra("second_number", -1));

        // Going back from the level grid must explicitly start the home activity.
        levels.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(levels).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingALevelShowsItsTableOnceTheAdCloses() throws Exception {
        LevelActivity levels = open(home(), R.id.btn_multiplication_table);
        // The interstitial loads from a posted callback, so the ad must already be present once
        // the grid has opened.
        assertNotNull(levels.mInterstitialAd);
        row(levels, 6).performClick();
        // Nothing starts yet, because the table only opens after the ad's dismissal callback runs
        // on the looper.
        assertNull(shadowOf(levels).getNextStartedActivity());
        DetailsLevelActivity table = next(levels);
        // Index 6 opens the 7 table, which has 20 rows by default, ending at 7 × 20 = 140.
        assertEquals(20, list(table).getAdapter().getItemCount());
        assertEquals("7 × 1 = 7", text(row(table, 0)));
        assertEquals("7 × 20 = 140", text(row(table, 19)));
        assertEquals("7×", text(table, R.id.table_no));

        // A stored row count of 10 shortens tables that are opened afterwards.
        prefs().edit().putInt("multi_no", 10).commit();
        assertEquals(10, list(table(R.id.btn_multiplication_table, 7)).getAdapter().getItemCount());

        levels = open(home(), R.id.btn_multiplication_table);
        // With an ad that never fires its callbacks, the tap must still open table 7 and clear the
        // ad field.
        levels.mInterstitialAd = new Screens.UnshownAd();
        row(levels, 6).performClick();
        idle(0);
        assertEquals(7, shadowOf(levels).getNextStartedActivity().getIntExtra("tbl_no", 0));
        assertNull(levels.mInterstitialAd);
    }

    @Test
    public void withoutAConnectionOrWhilePausedNoAdIsShown() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network no ad is loaded, so the tap opens the table straight away.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LevelActivity levels = open(home(), R.id.btn_addition);
        assertNull(levels.mInterstitialAd);
        row(levels, 2).performClick();
        Intent intent = shadowOf(levels).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("tbl_no", 0));

        // While the activity is paused, taps on a level start nothing.
        levels.onPause();
        row(levels, 2).performClick();
        assertNull(shadowOf(levels).getNextStartedActivity());
    }

    @Test
    public void rowsForEachKindOfSign() throws Exception {
        DetailsLevelActivity table = table(R.id.btn_division, 7);
        assertEquals("7 ÷ 1 = 7", text(row(table, 0)));
        // The table shows quotients to two decimal places, for example 7 ÷ 2 = 3.50.
        assertEquals("7 ÷ 2 = 3.50", text(row(table, 1)));
        assertEquals("7 + 3 = 10", text(row(table(R.id.btn_addition, 7), 2)));
        assertEquals("7 - 9 = -2", text(row(table(R.id.ban_subtraction, 7), 8)));

        table = table(R.id.btn_square, 2);
        assertEquals(10, list(table).getAdapter().getItemCount());
        // Level 2 of the squares covers 11 to 20, and the exponent follows the base with no
        // separator in plain text, so "112 = 121" stands for 11 squared.
        assertEquals("112 = 121", text(row(table, 0)));
        assertEquals("202 = 400", text(row(table, 9)));
        assertEquals("X2", text(table, R.id.table_no));
        table = table(R.id.btn_square_cube, 1);
        assertEquals("23 = 8", text(row(table, 1)));
        assertEquals("³", text(table, R.id.table_no));
        table = table(R.id.btn_cube_root, 1);
        // The cube root of 10 is about 2.154, which is shown as 2.15.
        assertEquals("∛10 = 2.15", text(row(table, 9)));
        assertEquals("X3", text(table, R.id.table_no));
        table = table(R.id.btn_square_root, 1);
        assertEquals("√2 = 1.41", text(row(table, 1)));
        // Whole roots drop their decimals, so √4 shows as 2 while √2 shows as 1.41.
        assertEquals("√4 = 2", text(row(table, 3)));
        table = table(R.id.btn_factorial, 1);
        assertEquals("5! = 120", text(row(table, 4)));
        assertEquals("!", text(table, R.id.table_no));
    }

    @Test
    public void playReadsTheRowsAloudAndPauseStops() throws Exception {
        DetailsLevelActivity table = table(R.id.btn_multiplication_table, 7);
        ImageView play = table.findViewById(R.id.btn_floating);
        play.performClick();
        // Starting playback turns the button into a pause icon.
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        idle(100);
        assertEquals(List.of("7 times 1 equal 7"), spoken());
        // The next row is spoken within a further 4.5 s.
        idle(4500);
        assertEquals("7 times 2 equal 14", spoken().get(1));
        play.performClick();
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        // After a pause, no more rows are spoken however long the looper runs.
        idle(20000);
        assertEquals(2, spoken().size());

        table = table(R.id.btn_division, 7);
        table.findViewById(R.id.btn_floating).performClick();
        idle(4600);
        // Speech uses the plain quotient 3.5, not the two-decimal 3.50 shown in the table.
        assertEquals("7 divide 2 equal 3.5", spoken().get(1));
        table = table(R.id.btn_square_root, 1);
        table.findViewById(R.id.btn_floating).performClick();
        idle(5600);
        // The wording of this spoken phrase, double space included, must match exactly.
        assertEquals("2 Square root  equal 1.41", spoken().get(1));
    }

    @Test
    public void readAloudFollowsFormatSoundAndAutoPlay() throws Exception {
        // The "Simple" format reads each row as operands, a fixed word and the result as a double.
        // Auto-play is off and the table has 10 rows.
        prefs().edit().putString("format", "Simple").putInt("multi_no", 10).putBoolean("auto_play", false).commit();
        ImageView play = table(R.id.btn_addition, 3).findViewById(R.id.btn_floating);
        play.performClick();
        idle(60000);
        assertEquals(10, spoken().size());
        assertEquals("3 1 Za 4.0", spoken().get(0));
        assertEquals("3 10 Za 13.0", spoken().get(9));
        // When the last row has been read without auto-play, playback stops and the play icon
        // comes back.
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        idle(100);
        // Tapping play again restarts from the first row, which becomes the eleventh utterance.
        assertEquals("3 1 Za 4.0", spoken().get(10));

        prefs().edit().putBoolean("auto_play", true).commit();
        table(R.id.btn_addition, 3).findViewById(R.id.btn_floating).performClick();
        // With auto-play on, reading wraps back to row 1 by itself within 46 s.
        idle(46000);
        assertEquals("3 1 Za 4.0", spoken().get(10));

        prefs().edit().putString("format", "Read Yourself").commit();
        table(R.id.btn_addition, 3).findViewById(R.id.btn_floating).performClick();
        idle(10000);
        // The "Read Yourself" format speaks nothing.
        assertTrue(spoken().isEmpty());
        // With sound turned off, even the "Explain" format speaks nothing.
        prefs().edit().putString("format", "Explain").putBoolean("isSound", false).commit();
        table(R.id.btn_addition, 3).findViewById(R.id.btn_floating).performClick();
        idle(10000);
        assertTrue(spoken().isEmpty());
    }

    @Test
    public void leavingTheTableEndsItsReadingAloud() throws Exception {
        LevelActivity levels = open(home(), R.id.btn_multiplication_table);
        row(levels, 6).performClick();
        idle(0);
        // The controller is built by hand so that the test can drive the table through pause, stop
        // and destroy.
        ActivityController<DetailsLevelActivity> table = Robolectric.buildActivity(DetailsLevelActivity.class,
                shadowOf(levels).getNextStartedActivity()).setup();
        table.get().findViewById(R.id.btn_floating).performClick();
        idle(100);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Leaving the screen must cut reading off after the first row and shut the engine down.
        table.pause().stop().destroy();
        idle(20000);
        assertEquals(1, spoken().size());
        assertTrue(shadowOf(tts).isShutdown());
    }

    /**
     * Fills in the custom-table dialog's number and count fields, confirms it, and then runs the
     * looper so that any new screen or toast is queued.
     */
    private static void multipleDialog(LevelActivity levels, String number, String count) {
        levels.findViewById(R.id.btn_multiple).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_number)).setText(number);
        ((EditText) dialog.findViewById(R.id.edit_number_cell)).setText(count);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void multipleAsksANumberAndACountThenShowsThatTable() throws Exception {
        LevelActivity levels = open(home(), R.id.btn_multiplication_table);
        multipleDialog(levels, "12", "");
        // An empty count shows a toast and opens nothing.
        assertEquals("Please enter number..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(levels).getNextStartedActivity());

        multipleDialog(levels, "12", "5");
        MultipleActivity multiple = next(levels);
        assertEquals(5, list(multiple).getAdapter().getItemCount());
        assertEquals("12 × 5 = 60", text(row(multiple, 4)));
        assertEquals("12×", text(multiple, R.id.table_no));
        // Custom tables hide the practice and play buttons.
        assertEquals(View.GONE, multiple.findViewById(R.id.btn_practice).getVisibility());
        assertEquals(View.GONE, multiple.findViewById(R.id.btn_floating).getVisibility());

        levels = open(home(), R.id.btn_factorial);
        // For factorial, the first row is for the number after the one entered, 171. Because 171!
        // is about 1.24e309, which is beyond the range of a double, the row must show the exact
        // integer.
        multipleDialog(levels, "170", "2");
        multiple = next(levels);
        BigInteger factorial = BigInteger.ONE;
        for (int i = 2; i <= 171; i++) {
            factorial = factorial.multiply(BigInteger.valueOf(i));
        }
        assertEquals("171! = " + factorial, text(row(multiple, 0)));
    }
}
