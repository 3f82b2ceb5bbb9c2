/*
 * Drives the practice screen of a table. The helpers read the steps from its RecyclerView, type an
 * answer into the last step's EditText and press go. A right answer adds the next step, and a
 * wrong or empty one adds none. Once the range is done, the go button reads Complete. Each test
 * reaches practice from the table screen for an operation and number.
 */
package com.ralsavan.mathstable;

import static com.ralsavan.mathstable.Screens.open;
import static com.ralsavan.mathstable.Screens.prefs;
import static com.ralsavan.mathstable.Screens.row;
import static com.ralsavan.mathstable.TableTest.list;
import static com.ralsavan.mathstable.TableTest.table;
import static com.ralsavan.mathstable.TableTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * The count includes the step still waiting for an answer, so a fresh screen has 1.
     */
    private static int steps(TestActivity practice) {
        return list(practice).getAdapter().getItemCount();
    }

    private static String step(TestActivity practice, int position) {
        return text(row(practice, position).findViewById(R.id.textView));
    }

    /**
     * Only the last row takes input, so the answer always goes to the step currently open.
     */
    private static void answer(TestActivity practice, String answer) {
        ((EditText) row(practice, steps(practice) - 1).findViewById(R.id.editText)).setText(answer);
        practice.findViewById(R.id.btn_go).performClick();
    }

    /**
     * table(operation, n) comes from TableTest; practice is then opened from that screen by its
     * practice button.
     */
    private static TestActivity practice(int operation, int n) throws Exception {
        return open(table(operation, n), R.id.btn_practice);
    }

    @Test
    public void eachRightAnswerAddsAStepUntilTheRangeIsComplete() throws Exception {
        // With multi_no at 10 the range is 1 to 10, so ten right answers, 7 through 70, finish it.
        prefs().edit().putInt("multi_no", 10).commit();
        TestActivity practice = practice(R.id.btn_multiplication_table, 7);
        assertEquals("7×", text(practice.findViewById(R.id.table_no)));
        assertEquals(1, steps(practice));
        assertEquals("7 × 1 =", step(practice, 0));
        for (int i = 1; i <= 10; i++) {
            answer(practice, String.valueOf(7 * i));
        }
        assertEquals("Complete", text(practice.findViewById(R.id.btn_go)));
        assertEquals(10, steps(practice));
        assertEquals("7 × 10 = 70", step(practice, 9));
        // The finished last row shows its result as text, with its input hidden.
        assertEquals(View.GONE, row(practice, 9).findViewById(R.id.editText).getVisibility());
    }

    @Test
    public void answerCheckRightWrongEmptyAndDecimal() throws Exception {
        TestActivity practice = practice(R.id.btn_division, 7);
        // An empty answer only shows a toast and adds no step.
        answer(practice, "");
        assertEquals("Please enter answer..", ShadowToast.getTextOfLatestToast());
        answer(practice, "8");
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(1, steps(practice));
        answer(practice, "7");
        // After 7 ÷ 1 = 7 adds a second step, "3.50" is refused although it equals 3.5, so the
        // count stays 2. Only the written form 3.5 is accepted.
        answer(practice, "3.50");
        assertEquals(2, steps(practice));
        answer(practice, "3.5");
        assertEquals(3, steps(practice));
        assertEquals("7 ÷ 2 = 3.5", step(practice, 1));

        // √2 is accepted as 1.41, written to two decimals.
        practice = practice(R.id.btn_square_root, 1);
        answer(practice, "1");
        answer(practice, "1.41");
        assertEquals("√2 = 1.41", step(practice, 1));
        assertEquals(3, steps(practice));
    }

    @Test
    public void rangesRunTenStepsWithTheirSignInTheOval() throws Exception {
        // Squares for n = 2 run over 11 to 20, ten steps, and the oval shows "X2".
        TestActivity practice = practice(R.id.btn_square, 2);
        assertEquals("X2", text(practice.findViewById(R.id.table_no)));
        for (int i = 11; i <= 20; i++) {
            answer(practice, String.valueOf(i * i));
        }
        assertEquals("Complete", text(practice.findViewById(R.id.btn_go)));
        // Cube root shows "X3" in its oval, while cube shows the sign "³".
        assertEquals("X3", text(practice(R.id.btn_cube_root, 1).findViewById(R.id.table_no)));
        assertEquals("³", text(practice(R.id.btn_square_cube, 1).findViewById(R.id.table_no)));
    }

    /**
     * After 1! and 2!, the open step is 3!. Its answer 6 appears in the info dialog as "6.0".
     */
    @Test
    public void factorialInfoShowsTheLatestAnswerAndCopiesIt() throws Exception {
        TestActivity practice = practice(R.id.btn_factorial, 1);
        answer(practice, "1");
        answer(practice, "2");
        View info = practice.findViewById(R.id.btn_i);
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("6.0", ((TextView) dialog.findViewById(R.id.txtAnswer)).getText().toString());
        dialog.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) practice.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the same "6.0" text on the clipboard.
        assertEquals("6.0", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
