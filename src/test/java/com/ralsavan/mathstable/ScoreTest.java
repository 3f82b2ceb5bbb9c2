/*
 * Checks the score screen. It is reached either by letting a division quiz run out of time or by
 * starting it directly with a hand-built intent. Tests cover the shown texts, the three stars, how
 * retry and menu wait on the interstitial ad, sharing, and back. stars counts the stars whose
 * background was made from the earned drawable.
 */
package com.ralsavan.mathstable;

import static com.ralsavan.mathstable.QuizTest.quiz;
import static com.ralsavan.mathstable.Screens.next;
import static com.ralsavan.mathstable.Screens.start;
import static com.ralsavan.mathstable.TableTest.idle;
import static com.ralsavan.mathstable.TableTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    /** The score screen as the division quiz opens it when its time runs out. */
    private static ScoreActivity score() throws Exception {
        QuizActivity quiz = quiz(R.id.btn_division);
        idle(21000);
        return next(quiz);
    }

    /**
     * The score is fixed at 1500 and the theme is addition, position 1; only the two question
     * counts vary.
     */
    private static ScoreActivity score(int trueQuestions, int totalQuestions) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreActivity.class);
        intent.putExtra("score", 1500).putExtra("true_ques", trueQuestions).putExtra("total_ques", totalQuestions);
        return start(intent.putExtra("operation", "Addition Table").putExtra("sign", "+").putExtra("theme_position", 1));
    }

    private static int stars(ScoreActivity score) {
        LinearLayout stars = score.findViewById(R.id.layout_star);
        int earned = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            // A star counts as earned when its background was created from layout_star1.
            int art = shadowOf(stars.getChildAt(i).getBackground()).getCreatedFromResId();
            earned += art == R.drawable.layout_star1 ? 1 : 0;
        }
        assertEquals(3, stars.getChildCount());
        return earned;
    }

    @Test
    public void showsTheOperationItsSignTheScoreAndStars() throws Exception {
        ScoreActivity score = score();
        assertEquals("Score", text(score, R.id.txt_header));
        assertEquals("Division Table", text(score, R.id.txt_type));
        assertEquals("0", text(score, R.id.txt_score));
        assertEquals(R.drawable.divide, shadowOf(((ImageView) score.findViewById(R.id.img_sign)).getDrawable()).getCreatedFromResId());
        // A timed-out quiz has 0 of 1 right, so no star is earned.
        assertEquals(0, stars(score));
        assertEquals("1500", text(score(1, 2), R.id.txt_score));
    }

    @Test
    public void starsFollowTheShareOfRightAnswers() throws Exception {
        // Each row is right, total, expected stars: 20% gives none, 40% gives one, 50% and 60%
        // give two, 80% and 90% give three.
        int[][] cases = {{1, 5, 0}, {2, 5, 1}, {1, 2, 2}, {3, 5, 2}, {4, 5, 3}, {9, 10, 3}};
        for (int[] c : cases) {
            assertEquals(c[0] + " of " + c[1], c[2], stars(score(c[0], c[1])));
        }
    }

    @Test
    public void retryAndMenuGoOnOnceTheAdCloses() throws Exception {
        for (int button : new int[]{R.id.btn_retry, R.id.btn_menu}) {
            ScoreActivity score = score(1, 2);
            // UnshownAd replaces the loaded ad, so showing it fails one looper pass later.
            score.mInterstitialAd = new Screens.UnshownAd();
            score.findViewById(button).performClick();
            // idle(0) runs that posted failure. After it the next screen has started and the ad
            // field is cleared.
            idle(0);
            assertNotNull(shadowOf(score).getNextStartedActivity());
            assertNull(score.mInterstitialAd);
        }

        ScoreActivity score = score();
        // A screen reached through a quiz holds an ad, and a retry press starts nothing at once.
        assertNotNull(score.mInterstitialAd);
        score.findViewById(R.id.btn_retry).performClick();
        assertNull(shadowOf(score).getNextStartedActivity());
        // next idles the looper first, and only then is the quiz intent from retry present.
        QuizActivity quiz = next(score);
        assertEquals("Division Table", text(quiz, R.id.txt_header));

        score = score();
        score.findViewById(R.id.btn_menu).performClick();
        // Menu too needs the looper idled before its levels intent appears.
        idle(0);
        Intent levels = shadowOf(score).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), levels.getComponent().getClassName());
        assertEquals("÷", levels.getStringExtra("sign"));
        assertEquals(8, levels.getIntExtra("theme_position", -1));
    }

    @Test
    public void shareOffersTheScoreAndBackGoesHome() throws Exception {
        ScoreActivity score = score(1, 2);
        score.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(score).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must match exactly, including the trailing newline.
        assertEquals("I just scored 1500 in #Maths table -Can you beat me?\n\n"
                + "https://play.google.com/store/apps/details?id=com.ralsavan.mathstable\n", share.getStringExtra(Intent.EXTRA_TEXT));
        score.onBackPressed();
        // Back from the score screen goes to home.
        assertEquals(MainActivity.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());
    }
}
