/*
 * Plays the quiz screen. Helpers open it from home through an operation's levels, work out the
 * right answer from the shown numbers and sign, and pick an option that does or does not match it.
 * Tests check the score, the time bonus, sounds, vibration, the wrong-answer prompt, how a quiz
 * ends, and back navigation. Time passes only through TableTest.idle, so the order of clicks and
 * idles decides which timed steps have run. QuizActivity fields such as mediaPlayer and ques_count
 * are read directly.
 */
package com.ralsavan.mathstable;

import static com.ralsavan.mathstable.Screens.home;
import static com.ralsavan.mathstable.Screens.next;
import static com.ralsavan.mathstable.Screens.open;
import static com.ralsavan.mathstable.Screens.prefs;
import static com.ralsavan.mathstable.TableTest.idle;
import static com.ralsavan.mathstable.TableTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.math.BigDecimal;
import java.math.RoundingMode;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private static final int[] OPTIONS = {R.id.txt_option_a, R.id.txt_option_b, R.id.txt_option_c, R.id.txt_option_d};

    /**
     * The tests take the media player's source to show which sound played, so each source must
     * become ready under Robolectric.
     */
    static QuizActivity quiz(int operation) throws Exception {
        // The host's part: Robolectric's media player prepares a source only once it knows its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Marking the first time as past makes select exam open the quiz directly; the first test
        // shows the level dialog that appears otherwise.
        prefs().edit().putBoolean("isFirstTime", false).commit();
        // Two hops: the operation button opens the levels, then select exam opens the quiz.
        return open(open(home(), operation), R.id.btn_select_exam);
    }

    /** The answer a user works out from the numbers and the sign shown, as an option shows it. */
    static String answer(QuizActivity quiz) {
        // BigDecimal keeps the shown digits exactly, so a sum, difference or product prints like
        // an integer option, e.g. 7 and 8 under × give "56".
        BigDecimal x = new BigDecimal(text(quiz, R.id.txt_numberX));
        BigDecimal y = new BigDecimal(text(quiz, R.id.txt_numberY));
        // The sign is compared without surrounding spaces.
        switch (text(quiz, R.id.txt_sign).trim()) {
            case "+":
                return x.add(y).toString();
            case "-":
                return x.subtract(y).toString();
            case "/":
                // Division is rounded half-even to two places and then printed as a double, so 7 /
                // 2 gives "3.5" and 10 / 5 gives "2.0".
                return String.valueOf(x.divide(y, 2, RoundingMode.HALF_EVEN).doubleValue());
            default:
                // Any other sign, multiplication included, is treated as a product.
                return x.multiply(y).toString();
        }
    }

    static TextView option(QuizActivity quiz, boolean right) {
        for (int id : OPTIONS) {
            // The right answer is recomputed for each option. right = true returns the first
            // matching option, and false the first one that differs.
            if (text(quiz, id).equals(answer(quiz)) == right) {
                return quiz.findViewById(id);
            }
        }
        // Reached only when no option fits the request, which fails the calling test.
        throw new AssertionError("no such option");
    }

    static int sound(QuizActivity quiz) {
        // The raw resource last set as the player's source shows which sound played: right, wrong
        // or gameover.
        return shadowOf(quiz.mediaPlayer).getSourceResId();
    }

    @Test
    public void selectExamAsksTheLevelOnceThenOpensTheQuizAtIt() throws Exception {
        // No isFirstTime is stored here, so the first press of select exam asks for the level.
        LevelActivity levels = open(home(), R.id.btn_multiplication_table);
        levels.findViewById(R.id.btn_select_exam).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.rd_hard).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        QuizActivity quiz = next(levels);
        assertEquals("Hard", prefs().getString("type", null));
        int x = Integer.parseInt(text(quiz, R.id.txt_numberX));
        // At Hard, X falls between 10 and 1009.
        assertTrue(x >= 10 && x <= 1009);

        levels = open(home(), R.id.btn_multiplication_table);
        levels.findViewById(R.id.btn_select_exam).performClick();
        // On the second press the level is no longer asked, and the quiz starts at once.
        assertEquals(QuizActivity.class.getName(), shadowOf(levels).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rightAnswerScoresTheBonusAndAsksTheNextQuestion() throws Exception {
        QuizActivity quiz = quiz(R.id.btn_multiplication_table);
        assertEquals("Multiplication Table", text(quiz, R.id.txt_header));
        int x = Integer.parseInt(text(quiz, R.id.txt_numberX));
        // With no type saved, X falls between 1 and 10.
        assertTrue(x >= 1 && x <= 10);
        int right = Integer.parseInt(answer(quiz));
        for (int id : OPTIONS) {
            int option = Integer.parseInt(text(quiz, id));
            // Every wrong option is the answer shifted by +10, -10 or -8.
            assertTrue(option == right || option == right + 10 || option == right - 10 || option == right - 8);
        }
        option(quiz, true).performClick();
        // Answering with no time spent scores the full 500.
        assertEquals("500", text(quiz, R.id.txt_score));
        assertEquals(R.raw.right, sound(quiz));
        assertEquals(500, shadowOf((Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The options stay disabled until the 500 ms pause has passed. Then the progress bar moves
        // to 1 and the second question is asked.
        assertFalse(quiz.findViewById(R.id.txt_option_a).isEnabled());
        idle(500);
        assertEquals(1, ((ProgressBar) quiz.findViewById(R.id.progress_bar)).getProgress());
        assertTrue(quiz.findViewById(R.id.txt_option_a).isEnabled());
        assertEquals(2, quiz.ques_count);
    }

    @Test
    public void wrongAnswerCostsAndShowsWrongWhoseNextAsksAgain() throws Exception {
        QuizActivity quiz = quiz(R.id.btn_division);
        // After 8 of the 20 seconds the quiz is still running, and exactly one option holds the
        // answer.
        idle(8000);
        int rightOptions = 0;
        for (int id : OPTIONS) {
            rightOptions += text(quiz, id).equals(answer(quiz)) ? 1 : 0;
        }
        assertEquals(1, rightOptions);
        option(quiz, false).performClick();
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.raw.wrong, sound(quiz));
        assertEquals("Wrong", ((TextView) dialog.findViewById(R.id.txt_prompt_title)).getText().toString());
        TextView next = dialog.findViewById(R.id.btn_prompt_positive);
        assertEquals("Next", next.getText().toString());
        // The Next button takes the division start colour, theme position 8.
        assertEquals(quiz.getColor(R.color.division_start_color), ((GradientDrawable) next.getBackground()).getColor().getDefaultColor());
        next.performClick();
        // Next closes the prompt and asks question 2.
        assertFalse(dialog.isShowing());
        assertEquals(2, quiz.ques_count);
    }

    @Test
    public void bonusFallsWithTheSecondsLeft() throws Exception {
        QuizActivity quiz = quiz(R.id.btn_addition);
        // The times are cumulative seconds. The clock shows 20 minus each one, next to the bonus
        // expected at that moment.
        int[] seconds = {0, 7, 10, 12, 14, 18};
        String[] bonus = {"+500", "+450", "+350", "+200", "+100", "+100"};
        for (int i = 0; i < seconds.length; i++) {
            // Only the gap is idled, e.g. i = 2 idles 3000 ms to go from 7 to 10 seconds.
            idle(1000L * (seconds[i] - (i == 0 ? 0 : seconds[i - 1])));
            assertEquals(String.valueOf(20 - seconds[i]), text(quiz, R.id.txt_time));
            assertEquals(bonus[i], text(quiz, R.id.txt_plus_score));
        }
        option(quiz, true).performClick();
        // Answering at 18 seconds adds the +100 bonus then shown.
        assertEquals("100", text(quiz, R.id.txt_score));
    }

    @Test
    public void theQuizEndsWhenTimeRunsOutOrAfterTwentyRightAnswers() throws Exception {
        QuizActivity quiz = quiz(R.id.btn_division);
        // Idling past the 20-second clock ends the quiz with the gameover sound and opens the
        // score screen.
        idle(21000);
        assertEquals(R.raw.gameover, sound(quiz));
        Intent score = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals(0, score.getIntExtra("score", -1));
        assertEquals(0, score.getIntExtra("true_ques", -1));
        // The unanswered question counts, so the total is 1 with 0 right.
        assertEquals(1, score.getIntExtra("total_ques", -1));
        assertEquals(8, score.getIntExtra("theme_position", -1));

        quiz = quiz(R.id.ban_subtraction);
        // The null check on each pass shows that no score screen opens before the twentieth right
        // answer.
        for (int i = 0; i < 20; i++) {
            assertNull(shadowOf(quiz).getNextStartedActivity());
            option(quiz, true).performClick();
            idle(500);
        }
        score = shadowOf(quiz).getNextStartedActivity();
        // Twenty instant right answers at 500 each give 10000.
        assertEquals(10000, score.getIntExtra("score", -1));
        assertEquals(20, score.getIntExtra("true_ques", -1));
        assertEquals(20, score.getIntExtra("total_ques", -1));
    }

    @Test
    public void backOpensTheLevels() throws Exception {
        QuizActivity quiz = quiz(R.id.btn_square_root);
        quiz.onBackPressed();
        Intent levels = shadowOf(quiz).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), levels.getComponent().getClassName());
        assertEquals("√", levels.getStringExtra("sign"));
        // Square root is position 5 in the home order, with sign √.
        assertEquals(5, levels.getIntExtra("theme_position", -1));
    }
}
