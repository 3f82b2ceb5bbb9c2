/*
 * Runs a step-by-step quiz for one number and one operation received from the calling screen. init
 * reads the table number, sign, operation label and theme from the intent, and reads the step
 * count from the shared "myPrefs" preferences. createTest advances the step and calls getAnswer,
 * which computes the expected answer and appends the question text to the list shown by
 * TestAdapter. The adapter reports the typed text through onGetAnswer. The Go button compares that
 * text as a string with the expected answer and moves on only on a match. After the last step, the
 * button shows the completion label and the adapter is rebuilt in completed mode.
 */
package com.ralsavan.mathstable;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.mathstable.adapter.TestAdapter;
import com.ralsavan.mathstable.utils.Constants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class TestActivity extends AppCompatActivity implements TestAdapter.GetAnswer {
    /**
     * Holds the question lines in step order, one per finished or current step, and is shared with
     * every adapter instance.
     */
    List<String> strings;
    Button btn_go;
    RecyclerView recyclerView;

    List<EditText> editTexts;
    TestAdapter testAdapter;
    /**
     * multiplyNumber is the current step, starting at 0 and counting up to stepCount.
     */
    int multiplyNumber = 0, startColor, endColor, themePosition, stepCount;
    int table_no;
    /**
     * Holds the expected answer for the latest step only; each call to getAnswer overwrites it.
     */
    double answer;
    String sign, operation;
    TextView txt_title, txtTableNo;
    String string;
    boolean isCube;
    /**
     * Holds the latest text pushed by the adapter through onGetAnswer; it is compared when Go is
     * pressed.
     */
    String editTextAnswer;
    /**
     * US symbols force a dot as the decimal separator, which Double.parseDouble needs and
     * checkString searches for.
     */
    DecimalFormat twoDForm = new DecimalFormat("#0.00",new DecimalFormatSymbols(Locale.US));
    RelativeLayout background, test_bg;
    boolean isComplete = false;
    ImageView btn_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.setDefaultLanguage(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        setContentView(R.layout.activity_test);

        init();
        createTest();
        // The adapter gets the list that createTest has just filled, plus the completion flag and
        // theme, and reports typed answers back to this activity.
        testAdapter = new TestAdapter(getApplicationContext(), strings, isComplete, themePosition, sign);
        recyclerView.setAdapter(testAdapter);
        testAdapter.setAnswerListener(this);

        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls the list toward the newest question before the answer is checked.
                recyclerView.scrollToPosition(multiplyNumber);
                if (!TextUtils.isEmpty(editTextAnswer)) {
                    Log.e("editTextAnswer", editTextAnswer + "  " + answer);


                    // The expected double becomes text through String.valueOf and checkString. So
                    // 6 ÷ 3, stored as 2.0, must be typed as "2"; typing "2.0" is shown as wrong.
                    String finalAnswer = checkString(String.valueOf(answer));

                    Log.e("editTextAnswer", editTextAnswer + "  " + finalAnswer);
                    if (editTextAnswer.equals(finalAnswer)) {
                        createTest();
                    } else {
                        Toast.makeText(TestActivity.this, "Wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TestActivity.this, "Please enter answer..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the soft keyboard. Returning false leaves the touch to
                // the list, so scrolling still works.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    throw new AssertionError();
                }
                return false;
            }
        });


        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog(TestActivity.this);
            }
        });

    }

    /**
     * The input is String.valueOf of a double, so "49.0" becomes "49". Large values print in
     * exponent form, such as "3.99168E7", and pass through unchanged because their fraction is not
     * all zeros.
     */
    private String checkString(String numberStr) {
        String finalAnswer = numberStr;
        if (!TextUtils.isEmpty(finalAnswer)) {
            int dotIndex = finalAnswer.indexOf(".");
            // drop a zero-only fraction, keep any other decimals
            if (finalAnswer.substring(dotIndex).equals(".0") || finalAnswer.substring(dotIndex).equals(".00")) {
                finalAnswer = finalAnswer.substring(0, dotIndex);
            }
        }

        return finalAnswer;
    }

    /**
     * themePosition indexes both colour tables, so it must be within their bounds.
     */
    public void setTheme() {
        // startColor and endColor come from the same index and form the gradient used across the
        // screen.
        startColor = Constants.getStartColor()[themePosition];
        endColor = Constants.getEndColor()[themePosition];

        btn_go.setBackgroundDrawable(Constants.getButtonDrawable(6, 15, getApplicationContext(), startColor, endColor));
        background.setBackgroundDrawable(Constants.getBGDrawable(20, getApplicationContext(), Constants.getEndColor()[themePosition]));
        Window window = TestActivity.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar takes the end colour of the theme pair.
        window.setStatusBarColor(getResources().getColor(Constants.getEndColor()[themePosition]));

        int[] colors = {getResources().getColor(Constants.getStartColor()[themePosition]), getResources().getColor(Constants.getEndColor()[themePosition])};

        // The bg_rect and gradient_oval layers are found by id and given the start-to-end
        // gradient. This recolours the test panel and the table-number badge.
        LayerDrawable rectDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.bg_rect);

        GradientDrawable gdDrawable = (GradientDrawable) rectDrawable.findDrawableByLayerId(R.id.rect);
        gdDrawable.setColors(colors);
        test_bg.setBackgroundDrawable(rectDrawable);

        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.gradient_oval);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.oval);
        gradientDrawable.setColors(colors);
        txtTableNo.setBackgroundDrawable(layerDrawable);

    }

    /**
     * multiplyNumber is the step, from 1 to stepCount. Power, root and factorial signs use
     * table_no + multiplyNumber as the operand, so table_no 4 at step 3 with the square sign gives
     * 7² = 49.
     */
    public void getAnswer() {
        // The sign from the intent is matched against string resources, so the caller must pass
        // exactly one of these resource texts.
        if (sign.equals(getString(R.string.sign_addition))) {
            answer = table_no + multiplyNumber;
            // For example, table 7 at step 3 gives the question "7 + 3 = 10".
            string = table_no + " " + sign + " " + multiplyNumber + " = " + (int) answer;
        } else if (sign.equals(getString(R.string.sign_subtraction))) {
            answer = table_no - multiplyNumber;
            string = table_no + " " + sign + " " + multiplyNumber + " = " + (int) answer;
        } else if (sign.equals(getString(R.string.sign_multiplication))) {
            // For example, table 7 at step 3 gives 21. It is shown as an int, and checkString
            // later turns 21.0 into "21" for comparison.
            answer = table_no * multiplyNumber;
            string = table_no + " " + sign + " " + multiplyNumber + " = " + (int) answer;
        } else if (sign.equals(getString(R.string.sign_division))) {
            // Division is rounded to two decimals through the formatter and parsed back. So 7 ÷ 3
            // gives 2.33, while 6 ÷ 3 gives "2.00", which parses to 2.0.
            answer = Double.parseDouble(twoDForm.format((double) table_no / multiplyNumber));
            Log.e("answer", answer + "");
            string = table_no + " " + sign + " " + multiplyNumber + " = " + answer;
        } else if (sign.equals(getString(R.string.sign_cube))) {
            // The cube uses table_no + step as the base, so table 1 at step 1 gives 2³ = 8.
            answer = (table_no + multiplyNumber) * (table_no + multiplyNumber) * (table_no + multiplyNumber);
            string = (table_no + multiplyNumber) + "<sup><small>3</small></sup> = " + (int) answer;
        } else if (sign.equals(getString(R.string.sign_square))) {
            Log.e("table_no==", table_no + " multi====" + multiplyNumber);
            answer = (table_no + multiplyNumber) * (table_no + multiplyNumber);
            string = (table_no + multiplyNumber) + "<sup><small>2</small></sup> = " + (int) answer;

        } else if (sign.equals(getString(R.string.sign_cube_root))) {
            // Rounded to two decimals, so table 4 at step 4 gives the cube root of 8, about
            // 2.0000000, which becomes "2.00" and then 2.0, displayed as "2".
            answer = Double.parseDouble(twoDForm.format(cubicRoot(table_no + multiplyNumber)));
            string = getString(R.string.sign_cube_root) + (table_no + multiplyNumber) + " = " + checkString(String.valueOf(answer));
        } else if (sign.equals(getString(R.string.sign_square_root))) {
            // For example, table 0 at step 2 gives √2 ≈ 1.414, which is stored as 1.41.
            answer = Double.parseDouble(twoDForm.format(Math.sqrt((table_no + multiplyNumber))));
            string = getString(R.string.sign_square_root) + (table_no + multiplyNumber) + " = " + checkString(String.valueOf(answer));
        } else if (sign.equals(getString(R.string.sign_factorial))) {
            // The info button appears only for factorials, letting the user view and copy the
            // exact expected text.
            btn_info.setVisibility(View.VISIBLE);
            // A factorial is held as a double. 10! prints as 3628800.0, which checks as "3628800",
            // but 11! prints as 3.99168E7, and that exponent text becomes the expected answer.
            answer = calcFactorial(table_no + multiplyNumber);
            BigDecimal bd = new BigDecimal(answer);
            answer = bd.doubleValue();
            string = (table_no + multiplyNumber) + getString(R.string.sign_factorial) + " = " + checkString(String.valueOf(bd.doubleValue()));
        }
        // The question is appended, not replaced, so the list grows by one line per step.
        strings.add(string);
    }

    private double calcFactorial(int number) {
        // Starts at 1, so an input of 0 or less returns 1 without looping.
        double f = 1;
        for (int i = 1; i <= number; i++) {
            f = f * i;
            Log.e("i-====", i + "");

        }
        return f;
    }


    private void init() {

        // All of these values come from the launching intent. Missing numbers default to 0 and
        // missing strings to null.
        themePosition = getIntent().getIntExtra("theme_position", 0);
        SharedPreferences pref = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // This is the same key the settings screen writes. If it was never saved, the test runs 20
        // steps.
        stepCount = pref.getInt("multi_no", 20);

        strings = new ArrayList<>();
        editTexts = new ArrayList<>();

        table_no = getIntent().getIntExtra("tbl_no", 0);
        sign = getIntent().getStringExtra("sign");
        isCube = getIntent().getBooleanExtra("isCube", false);
        operation = getIntent().getStringExtra("operation");


        Log.e("firstNumber==", table_no + "");
        btn_go = findViewById(R.id.btn_go);
        txt_title = findViewById(R.id.txt_title);
        txtTableNo = findViewById(R.id.table_no);

        recyclerView = findViewById(R.id.recyclerView);
        background = findViewById(R.id.background);
        test_bg = findViewById(R.id.test_bg);
        btn_info = findViewById(R.id.btn_i);

        setTheme();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (isCube) {
            // Cube-style tests always run 10 steps, whatever the saved range is.
            stepCount = 10;
        }
        Log.e("sign", stepCount + "");

        txt_title.setText("" + operation);
        // The badge shows X³ for cube root and X² for square. Other cube-style signs show just the
        // sign, and ordinary tables show the number with its sign, such as "7×".
        if (isCube) {
            if (sign.equals(getString(R.string.sign_cube_root))){
                txtTableNo.setText(Html.fromHtml("X<sup><small>3</small></sup>"));
            } else if (sign.equals(getString(R.string.sign_square))) {
                txtTableNo.setText(Html.fromHtml("X<sup><small>2</small></sup>"));
            }else {
                txtTableNo.setText(sign);
            }
        } else
            txtTableNo.setText(table_no + sign);

    }


    /**
     * Bisects between 0 and n until mid³ is within 1e-7 of n. For n = 8, the first mid is 4, and
     * 64 > 8 moves end to 4. The next mid is 2, whose error is 0, so 2 is returned.
     */
    double cubicRoot(double n)
    {
        // set start and end for binary search
        double start = 0, end = n;

        // set precision
        double e = 1e-7;

        // loop until we reach desired
        // precision
        while (true) {
            // find mid
            double mid = (start + end) / 2;

            // calculate error
            double error = diff(n, mid);

            // if error is less than e then
            // return the result
            if (error <= e) {
                return mid;
            }

            // check whether we find a better
            // start or end
            if (((mid * mid) * mid) > n) {
                end = mid;
            } else
                start = mid;
        }
    }

    /**
     * Returns the absolute gap between n and mid³, which cubicRoot checks against its precision.
     */
    double diff(double n, double mid)
    {
        if (n > mid * mid * mid) {
            return n - mid * mid * mid;
        } else {
            return (mid * mid * mid) - n;
        }
    }

    /**
     * Adds the next question until stepCount steps are done, then marks the test complete. The
     * adapter is rebuilt every time so it picks up the new list and the isComplete flag.
     */
    public void createTest() {
        // This branch adds steps 1 through stepCount. Each Go press after a correct answer adds
        // one more question until the count is reached.
        if (multiplyNumber < stepCount) {
            multiplyNumber += 1;
            getAnswer();
        } else {
            btn_go.setText(getString(R.string.complete));
            isComplete = true;
            // This flag is set on the outgoing adapter just before a new adapter replaces it
            // below.
            testAdapter.setComplete(true);
        }

        // A new adapter is created each time, so it receives the grown list and the current
        // isComplete flag. The listener must be attached again each time.
        testAdapter = new TestAdapter(getApplicationContext(), strings, isComplete, themePosition, sign);
        recyclerView.setAdapter(testAdapter);
        testAdapter.setAnswerListener(this);
    }

    /**
     * Shows the current expected answer in a dialog with a copy button.
     */
    public void infoDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_factorial);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        // The dialog spans the full width with content height and sits centred. A transparent
        // window background lets the layout's own shape show.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final TextView txtAnswer = dialog.findViewById(R.id.txtAnswer);
        // This is the raw double text, not checkString's output, so 5! shows as "120.0" here.
        txtAnswer.setText(String.valueOf(answer));

        RelativeLayout btn_copy = dialog.findViewById(R.id.btn_copy);

        int[] colors = {getResources().getColor(Constants.getStartColor()[themePosition]), getResources().getColor(Constants.getEndColor()[themePosition])};

        // The copy button's background is taken as a GradientDrawable and given the theme's
        // gradient colours.
        GradientDrawable backgroundGradient = (GradientDrawable) btn_copy.getBackground();
        backgroundGradient.setColors(colors);
        btn_copy.setBackgroundDrawable(backgroundGradient);

        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog, then puts the displayed answer text on the clipboard as
                // plain text under the label "label".
                dialog.dismiss();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", txtAnswer.getText().toString());
                clipboard.setPrimaryClip(clip);
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onGetAnswer(String answer) {
        // Called by the adapter with the user's typed text. The value is only stored here and is
        // checked when Go is pressed.
        editTextAnswer = answer;
    }
}
