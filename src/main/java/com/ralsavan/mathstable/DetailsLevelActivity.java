/*
 * An Android screen that lists one arithmetic table and can read its rows aloud. The operation can
 * be add, subtract, multiply, divide, square, cube, square root, cube root or factorial. init
 * reads saved preferences and intent extras, applies the theme colours, fills the list through
 * DetailsAdapter and wires the Play button; setMethods wires the practice button that opens
 * TestActivity. Play calls setSpeech, whose repeating CountDownTimer calls setFormat on a tick;
 * setFormat advances the shared counter multiply_no, computes the row's result and speaks a
 * sentence through TextToSpeech. The fields isPlay, isTimer, multiply_no and countDownTimer are
 * shared by the buttons, the timer, back navigation and onDestroy.
 */
package com.ralsavan.mathstable;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsavan.mathstable.adapter.DetailsAdapter;
import com.ralsavan.mathstable.utils.Constants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DetailsLevelActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    Button btn_practice;
    FloatingActionButton btn_floating;
    RecyclerView recyclerView;
    TextView txt_title, txtTableNo;
    /**
     * multiply_no is the last row read aloud, with 0 meaning none yet; multiply_count is the
     * number of rows, and table_no is the base number that every row uses.
     */
    int multiply_count, table_no, startColor, endColor, multiply_no = 0, first_no, second_no;
    RelativeLayout background;
    int themePosition;
    private TextToSpeech tts;
    SharedPreferences pref;
    /**
     * isTimer is true between a timer tick and that timer's finish; the practice button and back
     * navigation use it to decide whether there is a timer to cancel.
     */
    boolean isCube,isTimer;
    DetailsAdapter detailsAdapter;
    String speakString;
    /**
     * isPlay records whether reading is on and decides what the floating button does next; isSound
     * only gates speaking, so rows still advance when it is false.
     */
    boolean isPlay,isSound;
    CountDownTimer countDownTimer;
    String format;
    boolean isAutoPlay;
    String sign;
    float speechRate;
    /**
     * The US symbols keep '.' as the decimal separator, so Double.parseDouble can read back the
     * two-decimal strings this produces under any device locale.
     */
    private DecimalFormat twoDForm = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));

    AdView mAdView;
    String operation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_level);

        init();
        setMethods();
        ShowBanner();
    }

    private void ShowBanner() {
        //Banner
        mAdView = findViewById(R.id.ad_view);
        // The ad loads only when the string resource is exactly "YES"; any other value hides the
        // banner view.
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            AdRequest adRequestBanner = new AdRequest.Builder().build();
            mAdView.loadAd(adRequestBanner);

        } else {
            mAdView.setVisibility(View.GONE);
        }
    }


    public void setTheme() {
        // Both arrays hold colour resource ids rather than colour values, which is why each one
        // goes through getResources().getColor below.
        startColor = Constants.getStartColor()[themePosition];
        endColor = Constants.getEndColor()[themePosition];

        background.setBackgroundDrawable(Constants.getBGDrawable(25, getApplicationContext(), endColor));
        btn_practice.setBackgroundDrawable(Constants.getButtonDrawable(6, 15, getApplicationContext(), startColor, endColor));
        btn_floating.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(startColor)));

        // The same start-to-end gradient is set on the title's rectangle and on the oval behind
        // the table number, each found by its layer id.
        int colors[] = {getResources().getColor(startColor), getResources().getColor(endColor)};
        LayerDrawable rectDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.bg_rect);
        GradientDrawable gdDrawable = (GradientDrawable) rectDrawable.findDrawableByLayerId(R.id.rect);
        gdDrawable.setColors(colors);
        txt_title.setBackgroundDrawable(rectDrawable);

        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.gradient_oval);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.oval);
        gradientDrawable.setColors(colors);
        txtTableNo.setBackgroundDrawable(layerDrawable);

    }

    private void setMethods() {
        btn_practice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening practice stops reading and resets the icon but keeps multiply_no, so
                // pressing Play after returning continues from the next row.
                isPlay = false;
                if(isTimer){
                    countDownTimer.cancel();
                }
                btn_floating.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                Intent i = new Intent(DetailsLevelActivity.this, TestActivity.class);
                // In cube mode table_no has already been replaced by first_no, so the test uses
                // the same base as this list.
                i.putExtra("tbl_no", table_no);
                i.putExtra("sign", sign);
                i.putExtra("theme_position", themePosition);
                i.putExtra("operation", operation);
                i.putExtra("isCube", isCube);
                startActivity(i);
            }
        });
    }

    public void setSpeech() {
        long timer;
        if (isCube) {
            timer = 5500;
        } else {
            timer = 4500;
        }
        // The 20000 ms interval is longer than either duration, so each run of the timer gives at
        // most one onTick, which reads one row. onFinish restarts the timer, so rows follow about
        // every 4.5 s, or 5.5 s in cube mode, until setFormat or a button cancels it.
        countDownTimer = new CountDownTimer(timer, 20000) {

            public void onTick(long millisUntilFinished) {
                isTimer=true;
                setFormat();
            }

            public void onFinish() {
                isTimer=false;
                countDownTimer.cancel();
                countDownTimer.start();

            }
        };
        countDownTimer.start();
    }

    /**
     * Bisection over [0, n] that stops once mid cubed is within 1e-7 of n. For n = 8, mid = 4
     * gives 64 > 8, so j = 4; then mid = 2 gives error 0, and 2 is returned.
     */
    private double cubicRoot(double n) {
        double i = 0, j = n, eps = 0.0000001, mid;
        while (true) {
            mid = (i + j) / 2;
            //calling diff() function to
            //get the root
            double error = diff(n, mid);
            if (error <= eps)
                return mid;
            if ((mid * mid * mid) > n)
                j = mid;
            else
                i = mid;
        }
    }

    /**
     * Returns the absolute difference between n and mid cubed, so cubicRoot can compare it with
     * eps directly.
     */
    private double diff(double n, double mid) {
        //condition to check if
        //we got the cube root of n
        if (n > mid * mid * mid)
            return n - (mid * mid * mid);
        else
            return (mid * mid * mid) - n;
    }

    /**
     * Runs on each timer tick. It moves to the next row, works out that row's result for the
     * current sign, builds the sentence and speaks it; once past the last row it either restarts
     * or stops.
     */
    public void setFormat() {

        Log.e("multiply_count", "" + multiply_count + " " + multiply_no);
        // multiply_no counts 1..multiply_count. With 20 rows it stops after the line for 20.
        // Pausing does not reset it, so Play resumes at the next row.
        if (multiply_no <= multiply_count-1) {
            multiply_no++;
            double result = 0;

            if (sign.equals(getString(R.string.sign_addition))) {
                result = table_no + multiply_no;
            } else if (sign.equals(getString(R.string.sign_subtraction))) {
                result = table_no - multiply_no;
            } else if (sign.equals(getString(R.string.sign_multiplication))) {
                result = table_no * multiply_no;
            } else if (sign.equals(getString(R.string.sign_division))) {
                // Division is rounded to two decimals through the US format. For table 10, row 3
                // gives 3.333…, which formats to "3.33" and parses back to 3.33.
                result = Double.parseDouble(twoDForm.format((double) table_no / multiply_no));
            } else if (sign.equals(getString(R.string.sign_cube))) {
                // When isCube, both cube and square use table_no + multiply_no as the base. With
                // first_no 1, the first row is 2, giving cube 8 and square 4.
                result = (table_no + multiply_no) * (table_no + multiply_no) * (table_no + multiply_no);
            } else if (sign.equals(getString(R.string.sign_square))) {
                result = (table_no + multiply_no) * (table_no + multiply_no);
            } else if (sign.equals(getString(R.string.sign_cube_root))) {
                // The roots are rounded the same way: cubicRoot(8) gives 2.0, formatted "2.00",
                // parsed 2.0.
                result = Double.parseDouble(twoDForm.format(cubicRoot(table_no + multiply_no)));
            } else if (sign.equals(getString(R.string.sign_square_root))) {
                result = Double.parseDouble(twoDForm.format(Math.sqrt(table_no + multiply_no)));
            } else if (sign.equals(getString(R.string.sign_factorial))) {
                // The factorial base is also table_no + multiply_no; with first_no 1, row 4 gives
                // 5! = 120.
                result = calcFactorial(table_no + multiply_no);
                BigDecimal bd = new BigDecimal(result);
                result = bd.doubleValue();
            }

            // The simple format joins the numbers with the raw double, so table 2, row 3 in
            // multiplication reads "2 3 Za 6.0". The explain format builds its sentence in
            // speakFormat, with "equal" in the middle.
            if (format.equals(getString(R.string.simple_format))) {
                speakString = table_no + " " + multiply_no + " Za " + result;
            } else if (format.equals(getString(R.string.explain_format))) {
                speakFormat("equal", result);
            }
            // With sound off, the row still advances and speakString is still built; only the
            // speaking is skipped.
            if(isSound){
                speakOut(speakString);

            }

        } else {
            countDownTimer.cancel();
            // Resetting the counter makes the next run start again at row 1.
            multiply_no = 0;
            // With auto play on, isPlay stays true and the restarted timer reads the list again
            // from row 1.
            if (isAutoPlay) {
                countDownTimer.start();
            } else {
                // Reading ends here, and Play starts again from the first row.
                isPlay = false;
                btn_floating.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
        }

    }


    /**
     * Writes the explain-format sentence into speakString, which setFormat then speaks.
     */
    public void speakFormat(String mid, double result) {
        String finalResult = String.valueOf(result);
        int dotIndex = finalResult.indexOf(".");
        // String.valueOf(6.0) is "6.0", so whole results are read as "6", while 3.33 keeps its
        // decimals. Values of 10^7 or more print as, for example, "3.99168E7" and are kept
        // unchanged.
        if (finalResult.substring(dotIndex).equals(".0") || finalResult.substring(dotIndex).equals(".00")) {
            finalResult = finalResult.substring(0, dotIndex);
        }
        if (sign.equals(getString(R.string.sign_addition))) {
            speakString = table_no + " plus " + multiply_no + " " + mid + " " + finalResult;
        } else if (sign.equals(getString(R.string.sign_subtraction))) {
            speakString = table_no + " minus " + multiply_no + " " + mid + " " + finalResult;
        } else if (sign.equals(getString(R.string.sign_division))) {
            speakString = table_no + " divide " + multiply_no + " " + mid + " " + finalResult;
        } else if (sign.equals(getString(R.string.sign_multiplication))) {
            speakString = table_no + " times " + multiply_no + " " + mid + " " + finalResult;
        } else if (sign.equals(getString(R.string.sign_square))) {
            // Java adds table_no + multiply_no as ints before it meets the string, so the spoken
            // base is the sum: table 1, row 2 reads "3 Square  equal 9".
            speakString = table_no + multiply_no + " Square  " + mid + " " + finalResult;
        } else if (sign.equals(getString(R.string.sign_square_root))) {
            speakString = table_no + multiply_no + " Square root  " + mid + " " + finalResult;
        } else if (sign.equals(getString(R.string.sign_cube))) {
            speakString = table_no + multiply_no + " cube  " + mid + " " + finalResult;
        } else if (sign.equals(getString(R.string.sign_cube_root))) {
            speakString = table_no + multiply_no + " cube root " + mid + " " + finalResult;
        } else if (sign.equals(getString(R.string.sign_factorial))) {
            speakString = table_no + multiply_no + " factorial " + mid + " " + finalResult;
        }
        Log.e("speakString", speakString + "");
    }


    private void init() {
        // A missing count reads as 0 and is replaced by 20 below, and a missing format is replaced
        // by the explain format; auto play defaults to on.
        pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
        multiply_count = pref.getInt("multi_no", 0);
        format = pref.getString("format", null);
        isAutoPlay = pref.getBoolean("auto_play", true);
        speechRate = pref.getFloat("speech_rate", 0);

        // first_no matters only in cube mode, where it replaces the table number.
        first_no = getIntent().getIntExtra("first_number", 0);
        second_no = getIntent().getIntExtra("second_number", 0);
        sign = getIntent().getStringExtra("sign");
        isCube = getIntent().getBooleanExtra("isCube", false);
        themePosition = getIntent().getIntExtra("theme_position", 0);
        // The speech engine starts asynchronously and reports back to onInit on this activity.
        tts = new TextToSpeech(this, this);
        table_no = getIntent().getIntExtra("tbl_no", 0);
        operation = getIntent().getStringExtra("operation");
        isSound = pref.getBoolean("isSound", true);
        btn_practice = findViewById(R.id.btn_practice);
        btn_floating = findViewById(R.id.btn_floating);
        background = findViewById(R.id.background);
        txt_title = findViewById(R.id.txt_title);
        txtTableNo = findViewById(R.id.table_no);

        txt_title.setText(operation);
        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // Needs the views found above and themePosition read from the intent. themePosition
        // indexes the colour arrays, so it must be within their length.
        setTheme();

        if (multiply_count == 0) {
            multiply_count = 20;
        }


        // Cube mode fixes ten rows starting from first_no, overriding both the intent's table
        // number and the saved count. It runs before the adapter is built, so the list and the
        // speech agree.
        if (isCube) {
            table_no = first_no;
            multiply_count = 10;
        }
        Log.e("first_no==", "" + table_no);

        // The adapter gets the same table_no, multiply_count and sign that setFormat uses, so the
        // spoken rows match the list.
        detailsAdapter = new DetailsAdapter(getApplicationContext(), table_no, multiply_count, sign);
        recyclerView.setAdapter(detailsAdapter);

        btn_floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause cancels the timer but keeps multiply_no; each Play builds a fresh timer in
                // setSpeech.
                if (isPlay) {
                    isPlay = false;
                    countDownTimer.cancel();
                    btn_floating.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                } else {
                    isPlay = true;
                    setSpeech();
                    btn_floating.setImageResource(R.drawable.ic_pause_black_24dp);
                }
            }
        });
        if (TextUtils.isEmpty(format)) {
            format = getString(R.string.explain_format);
        }

        // In cube mode the header shows X with superscript 3 for cube root, X with superscript 2
        // for square, and the sign itself otherwise. Outside cube mode it shows the table number
        // followed by the sign.
        if (isCube) {

            if (sign.equals(getString(R.string.sign_cube_root))) {
                txtTableNo.setText(Html.fromHtml("X<sup><small>3</small></sup>"));
            } else if (sign.equals(getString(R.string.sign_square))) {
                txtTableNo.setText(Html.fromHtml("X<sup><small>2</small></sup>"));
            } else {
                txtTableNo.setText(sign);
            }
        } else {
            txtTableNo.setText(table_no + sign);
        }
    }

    /**
     * Multiplies 1 through num as a double, so 5 gives 120, and num 0 or less returns 1.
     */
    private double calcFactorial(int num) {
        double result = 1;

        for (int i = 1; i <= num; i++) {
            result *= i;
            Log.e("i-====", "" + i);
        }
        return result;

    }

    @Override
    protected void onDestroy() {
        // Reading aloud and the speech engine end with the screen.
        if (countDownTimer != null) {
            // The timer exists only after the first Play, hence the null check.
            countDownTimer.cancel();
        }
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the superclass handles back, any running timer is stopped so that reading does not
        // continue after leaving.
        super.onBackPressed();
        if(isTimer){
            isPlay = false;
            countDownTimer.cancel();
            btn_floating.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }
    }


    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Uses the device's default locale; if its data is missing or unsupported, nothing
            // further is done and the speech rate is not applied.
            int result = tts.setLanguage(Locale.getDefault());
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            } else {

                // speakOut ignores an empty string, so this call speaks nothing.
                speakOut("");
                // The rate is read again from preferences and defaults to 0 when it was never
                // saved.
                speechRate = pref.getFloat("speech_rate", 0);
                tts.setSpeechRate(speechRate);
            }
        } else {

            Toast.makeText(getBaseContext(), "TTS Engine Initialization Failed!", Toast.LENGTH_SHORT).show();
        }
    }

    private void speakOut(String speakString) {
        // Empty or null text is skipped; QUEUE_FLUSH drops any sentence still being spoken, so a
        // new row replaces it.
        if (!TextUtils.isEmpty(speakString)) {
            Log.e("s==", "" + speakString);
            tts.speak(speakString, TextToSpeech.QUEUE_FLUSH, null);
        }
    }



}
