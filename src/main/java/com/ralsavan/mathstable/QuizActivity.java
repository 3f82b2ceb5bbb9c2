/*
 * Runs a timed multiple-choice maths quiz for the operation named by the "operation" extra and the
 * level stored in preferences. onCreate binds the views and listeners, then setData draws a
 * question. A generator fills n1, n2 and answer, setNumber derives three distractors, and
 * setOption spreads them with the answer over four options while a 20-second CountDownTimer runs.
 * A tap goes to checkAnswer, which scores it and starts the scale animation. onAnimationEnd then
 * ends the quiz at 20 right answers, loads the next question after a right answer, or stops the
 * timer and shows a dialog whose Next button calls setData.
 */
package com.ralsavan.mathstable;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ralsavan.mathstable.utils.Constants;
import com.ralsavan.mathstable.utils.PromptDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

/**
 * Acts as the listener of the shared scale animation, so the end of each answer's feedback
 * animation decides the next step.
 */
public class QuizActivity extends AppCompatActivity implements Animation.AnimationListener {
    ImageView btn_back;
    TextView txt_header;
    RelativeLayout frame_a, frame_b, frame_c, frame_d;
    LinearLayout option_layout;
    TextView txt_time;
    TextView txt_numberX;
    TextView txt_numberY;
    TextView txt_sign;
    TextView txt_option_a;
    TextView txt_option_b;
    TextView txt_option_c;
    TextView txt_option_d;
    TextView txt_score;
    LinearLayout background;
    int startColor, endColor;
    LinearLayout optionView;
    ProgressBar progress_bar;
    RelativeLayout btn_score_bg, app_bar;
    /**
     * Pinned to US symbols so formatted values always use '.' as the decimal separator, which
     * Double.parseDouble needs when the text is parsed back; it rounds to two decimals, e.g. 50/7
     * becomes 7.14.
     */
    DecimalFormat twoDForm = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
    TextView txt_plus_score;
    double n1, n2, answer;
    int value1, value2;
    int answerSlot;
    /**
     * True for division and also for the root and factorial tables; it selects decimal text such
     * as "7.14" over whole-number text in setNumber, setOption and checkAnswer.
     */
    boolean isDivision;
    /**
     * The three wrong options for the current question, computed by setNumber from answer.
     */
    double op_a, op_b, op_c;
    String tableName;
    Animation animation, blink;
    MediaPlayer mediaPlayer;
    boolean isSound, isVibration;
    /**
     * Gets one entry per right answer, so its size equals true_count and is what passIntent sends
     * as true_ques.
     */
    ArrayList<Integer> true_ques = new ArrayList<>();
    int ques_count = 0;
    int true_count = 0;
    int score;
    String easy, medium, hard, sign, level_type;
    /**
     * Points a right answer earns, updated on each timer tick from the seconds left.
     */
    int plus_score;
    /**
     * Seconds left on the current question; onResume restarts the timer from this value after a
     * pause.
     */
    long continueTime;
    CountDownTimer countDownTimer;
    /**
     * True while a question timer exists and may still fire; the lifecycle methods cancel or
     * restart the timer only when it is set.
     */
    boolean isTimer;
    String type;
    ProgressBar quesProgress_bar;
    /**
     * Counts right answers; it fills the question progress bar, and reaching 20 ends the quiz in
     * onAnimationEnd.
     */
    int progressCount = 0;
    boolean isNotification;
    int themePosition;
    /**
     * The two lists are filled in the same a-to-d order so setData can pair each option with its
     * frame by index.
     */
    List<TextView> textViewList = new ArrayList<>();
    List<Double> wrongOptionList = new ArrayList<>();
    List<RelativeLayout> frameList = new ArrayList<>();
    Random random_number = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.setDefaultLanguage(this);
        setContentView(R.layout.activity_quiz);
        // An initial player exists so the first playMediaPlayer call and onDestroy have something
        // to release.
        mediaPlayer = new MediaPlayer();
        // init must run before setClick and setData, since both use the views and fields it sets
        // up; setData then shows the first question and starts its timer.
        init();
        setClick();
        setData();
        Log.e("isSound", isSound + "");
        Log.e("isVibration", isVibration + "");
    }

    public void setTheme() {
        // themePosition indexes the theme colour arrays, so it must be a valid position in them;
        // it defaults to 0 when the extra is missing.
        startColor = Constants.getStartColor()[themePosition];
        endColor = Constants.getEndColor()[themePosition];

        txt_time.setTextColor(ContextCompat.getColor(getApplicationContext(), startColor));

        app_bar.setBackgroundDrawable(Constants.getDrawable(getApplicationContext(), startColor, endColor));

        background.setBackgroundDrawable(Constants.getBGDrawable(20, getApplicationContext(), endColor));

        txt_option_a.setBackgroundDrawable(Constants.getButtonDrawable(5, 15, getApplicationContext(), startColor, endColor));
        txt_option_b.setBackgroundDrawable(Constants.getButtonDrawable(5, 15, getApplicationContext(), startColor, endColor));
        txt_option_c.setBackgroundDrawable(Constants.getButtonDrawable(5, 15, getApplicationContext(), startColor, endColor));
        txt_option_d.setBackgroundDrawable(Constants.getButtonDrawable(5, 15, getApplicationContext(), startColor, endColor));
        btn_score_bg.setBackgroundDrawable(Constants.getButtonDrawable(5, 15, getApplicationContext(), startColor, endColor));

        // The progress drawable is cast to LayerDrawable and layers 0 and 1 are tinted as track
        // and fill, so the bar's drawable must have at least these two layers; SRC_IN keeps each
        // layer's shape and replaces its colour.
        LayerDrawable progressBarDrawable = (LayerDrawable) progress_bar.getProgressDrawable();
        Drawable backgroundDrawable = progressBarDrawable.getDrawable(0);
        Drawable progressDrawable = progressBarDrawable.getDrawable(1);
        backgroundDrawable.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.progress), PorterDuff.Mode.SRC_IN);
        progressDrawable.setColorFilter(ContextCompat.getColor(getApplicationContext(), startColor), PorterDuff.Mode.SRC_IN);

        // The question progress bar gets the same treatment, but with a white track.
        LayerDrawable progressBarDrawable1 = (LayerDrawable) quesProgress_bar.getProgressDrawable();
        Drawable backgroundDrawable1 = progressBarDrawable1.getDrawable(0);
        Drawable progressDrawable1 = progressBarDrawable1.getDrawable(1);
        backgroundDrawable1.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.SRC_IN);
        progressDrawable1.setColorFilter(ContextCompat.getColor(getApplicationContext(), startColor), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Plays the clip for id 1 (right), 2 (wrong) or 3 (game over) when sound is on, then vibrates
     * for 500 ms when vibration is on; the two settings act independently.
     */
    public void playMediaPlayer(int id) {
        if (isSound) {
            try {
                assert mediaPlayer != null;
                // The previous player is released before a new one is made, so only one clip holds
                // audio resources at a time; MediaPlayer.create returns a prepared player, so
                // start can follow directly.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                if (id == 1) {
                    Log.e("inSound1==", "true");
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.right);
                } else if (id == 2) {
                    Log.e("inSound2==", "true");
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                } else if (id == 3) {
                    Log.e("inSound2==", "true");
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.gameover);
                }

                mediaPlayer.start();
                Log.e("inSound===", mediaPlayer.isPlaying() + "");

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        if (isVibration) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // VibrationEffect needs API 26; older versions fall back to the duration-only vibrate
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(500);
            }
        }
    }


    /**
     * Places the answer in the option picked by answerSlot (1 to 4 for a to d) and the three
     * distractors in the others. The int cast for non-division tables must match the one in
     * checkAnswer, or a right tap would count as wrong.
     */
    public void setOption() {
        String finalAnswer;
        String op1, op2, op3;
        if (!isDivision) {
            // With answer 25 the text is "25"; in the else branch a division answer of 7.14 shows
            // as "7.14", and a whole-number root such as 3.0 shows as "3.0".
            finalAnswer = String.valueOf((int) answer);
            op1 = String.valueOf((int) op_a);
            op2 = String.valueOf((int) op_b);
            op3 = String.valueOf((int) op_c);
        } else {
            finalAnswer = String.valueOf(answer);
            op1 = String.valueOf(op_a);
            op2 = String.valueOf(op_b);
            op3 = String.valueOf(op_c);
        }
        // The answer goes in its slot and op1 to op3 fill the rest in a fixed order per slot; for
        // answerSlot 3, option c gets the answer, b gets op1, a gets op2 and d gets op3.
        if (answerSlot == 1) {
            txt_option_a.setText(finalAnswer);
            txt_option_b.setText(op1);
            txt_option_c.setText(op2);
            txt_option_d.setText(op3);
        } else if (answerSlot == 2) {
            txt_option_b.setText(finalAnswer);
            txt_option_c.setText(op1);
            txt_option_a.setText(op2);
            txt_option_d.setText(op3);
        } else if (answerSlot == 3) {
            txt_option_c.setText(finalAnswer);
            txt_option_b.setText(op1);
            txt_option_a.setText(op2);
            txt_option_d.setText(op3);
        } else if (answerSlot == 4) {
            txt_option_d.setText(finalAnswer);
            txt_option_b.setText(op1);
            txt_option_c.setText(op2);
            txt_option_a.setText(op3);
        }
        Log.e("op1===", op1 + "");
        // The distractor texts are parsed back and appended to wrongOptionList, which keeps
        // growing from one question to the next.
        wrongOptionList.add(Double.parseDouble(op1));
        wrongOptionList.add(Double.parseDouble(op2));
        wrongOptionList.add(Double.parseDouble(op3));
    }

    /**
     * Counts down seconds+1 seconds in one-second ticks; integer division drops the part of a
     * second already gone, so for 20 the first tick reports 20. Each tick updates the time label,
     * the time bar and plus_score.
     */
    public void startContinueTimer(long seconds) {
        long millisInFuture = (seconds + 1) * 1000;
        isTimer = true;
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                continueTime = millisUntilFinished / 1000;
                Log.e("continueTime", continueTime + "");
                txt_time.setText(String.valueOf(continueTime));
                progress_bar.setProgress((int) (millisUntilFinished / 1000));

                // Tiers by seconds left: 15 or more gives 500, 12-14 gives 450, 10-11 gives 350,
                // 8-9 gives 200 and 5-7 gives 100; under 5 no branch matches, and the value from
                // the last matching tick, normally 100, stays.
                if (continueTime >= 15) {
                    plus_score = 500;
                } else if (continueTime >= 12) {
                    plus_score = 450;
                } else if (continueTime >= 10) {
                    plus_score = 350;
                } else if (continueTime >= 8) {
                    plus_score = 200;
                } else if (continueTime >= 5) {
                    plus_score = 100;
                }

                txt_plus_score.setText("+" + plus_score);
            }

            // Running out of time ends the whole quiz, not just the question: the game-over clip
            // plays and ScoreActivity opens with the score so far.
            public void onFinish() {
                isTimer = false;
                countDownTimer.cancel();
                if (isNotification) {
                    showNotification();
                }
                playMediaPlayer(3);
                passIntent();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from opening ScoreActivity after the screen is gone.
        if (isTimer) {
            countDownTimer.cancel();
        }
        mediaPlayer.release();
    }


    /**
     * checkAnswer disables all four options so a second tap cannot score the same question while
     * the animation plays; setData enables them again for the next question.
     */
    public void setOptionsEnabled(boolean isEnabled) {
        txt_option_a.setEnabled(isEnabled);
        txt_option_b.setEnabled(isEnabled);
        txt_option_c.setEnabled(isEnabled);
        txt_option_d.setEnabled(isEnabled);
    }

    private void setClick() {
        // Each option passes its own text and frame, so checkAnswer compares what is shown and
        // animates the frame that was tapped.
        txt_option_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(txt_option_a.getText().toString(), frame_a);

            }
        });
        txt_option_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(txt_option_b.getText().toString(), frame_b);
            }
        });
        txt_option_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(txt_option_c.getText().toString(), frame_c);
            }
        });
        txt_option_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(txt_option_d.getText().toString(), frame_d);
            }
        });
    }

    /**
     * Outcome of the last tap, kept for onAnimationEnd, which runs after checkAnswer has returned.
     */
    boolean isTrue;

    @SuppressLint("DefaultLocale")
    public void checkAnswer(String s, RelativeLayout frame) {
        String checkAnswer;
        Log.e("answer", answer + " ==" + s);
        // The expected text is built with the same formatting setOption used, so the match is a
        // plain string comparison; for a non-division table, answer 25.0 becomes "25".
        if (isDivision) {
            checkAnswer = String.valueOf(answer);
        } else {
            checkAnswer = String.valueOf((int) answer);
        }
        if (s.equals(checkAnswer)) {
            isTrue = true;
            // A right tap adds the plus_score of the current tick, e.g. 450 with 13 seconds left;
            // a wrong tap costs 250.
            score = score + plus_score;
            true_count++;
            true_ques.add(true_count);
            playMediaPlayer(1);
            progressCount++;
        } else {
            isTrue = false;
            playMediaPlayer(2);
            score = score - 250;
        }
        // The end of this animation reaches onAnimationEnd, which decides what comes next.
        frame.startAnimation(animation);
        Log.e("score  ", score + "");
        // The score may drop below zero; the label then keeps showing the last non-negative value
        // while the field holds the negative sum.
        if (score >= 0) {
            txt_score.setText("" + score);
        }
        setOptionsEnabled(false);
        setAnimation();
    }

    /**
     * Blinks only the operand views that are visible, so tables that hide txt_numberY blink just
     * the number.
     */
    public void setAnimation() {
        if (txt_numberX.getVisibility() == View.VISIBLE) {
            blink = AnimationUtils.loadAnimation(this, R.anim.textblink);
            txt_numberX.startAnimation(blink);
        }
        if (txt_numberY.getVisibility() == View.VISIBLE) {
            blink = AnimationUtils.loadAnimation(this, R.anim.textblink);
            txt_numberY.startAnimation(blink);
        }
    }

    /**
     * Back leads to LevelActivity with the same operation, type, sign and theme instead of the
     * default back behaviour.
     */
    @Override
    public void onBackPressed() {
        backIntent();
    }

    public void backIntent() {
        // The timer is stopped first so its onFinish cannot open ScoreActivity after the user has
        // left.
        if (isTimer) {
            countDownTimer.cancel();
        }
        Intent intent = new Intent(QuizActivity.this, LevelActivity.class);
        intent.putExtra("operation", tableName);
        intent.putExtra("type", type);
        intent.putExtra("sign", sign);
        intent.putExtra("theme_position", themePosition);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isTimer) {
            countDownTimer.cancel();
        }
    }

    /**
     * onPause and onStop cancel the timer but leave isTimer true, so here it restarts from
     * continueTime; after a pause with 12 seconds left, the new timer runs from 12. This also runs
     * right after onCreate, where it restarts the fresh timer at 20.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isTimer) {
            countDownTimer.cancel();
            startContinueTimer(continueTime);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isTimer) {
            countDownTimer.cancel();
        }
    }

    /**
     * Hands the results to ScoreActivity: total_ques is ques_count, which includes the question on
     * screen, and true_ques is the number of right answers.
     */
    public void passIntent() {
        if (isTimer) {
            countDownTimer.cancel();
        }
        Intent intent = new Intent(QuizActivity.this, ScoreActivity.class);
        intent.putExtra("operation", tableName);
        intent.putExtra("score", score);
        intent.putExtra("true_ques", true_ques.size());
        intent.putExtra("total_ques", ques_count);
        intent.putExtra("theme_position", themePosition);
        intent.putExtra("sign", sign);
        startActivity(intent);
    }

    /**
     * Reads the intent extras and the myPrefs settings, binds the views and applies the theme;
     * setTheme is called only after the views it colours are found.
     */
    private void init() {

        themePosition = getIntent().getIntExtra("theme_position", 0);
        sign = getIntent().getStringExtra("sign");
        tableName = getIntent().getStringExtra("operation");
        blink = AnimationUtils.loadAnimation(this, R.anim.textblink);
        animation = AnimationUtils.loadAnimation(this, R.anim.scale);
        animation.setAnimationListener(this);

        SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
        isSound = pref.getBoolean("isSound", true);
        isVibration = pref.getBoolean("isVibration", true);
        // level_type is matched against the localized easy, medium and hard strings in the
        // generators, so a stored value must equal one of those texts; a missing value falls back
        // to easy further down.
        level_type = pref.getString("type", null);
        twoDForm = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        btn_back = findViewById(R.id.btn_back);
        txt_header = findViewById(R.id.txt_header);

        option_layout = findViewById(R.id.option_layout);
        txt_time = findViewById(R.id.txt_time);
        txt_numberX = findViewById(R.id.txt_numberX);
        txt_numberY = findViewById(R.id.txt_numberY);
        txt_sign = findViewById(R.id.txt_sign);
        txt_option_a = findViewById(R.id.txt_option_a);
        txt_option_b = findViewById(R.id.txt_option_b);
        txt_option_c = findViewById(R.id.txt_option_c);
        txt_option_d = findViewById(R.id.txt_option_d);
        frame_a = findViewById(R.id.frame_a);
        frame_b = findViewById(R.id.frame_b);
        frame_c = findViewById(R.id.frame_c);
        frame_d = findViewById(R.id.frame_d);
        txt_score = findViewById(R.id.txt_score);
        txt_plus_score = findViewById(R.id.txt_plus_score);
        optionView = findViewById(R.id.optionView);
        progress_bar = findViewById(R.id.time_progress_bar);
        background = findViewById(R.id.background);
        btn_score_bg = findViewById(R.id.btn_score_bg);
        app_bar = findViewById(R.id.app_bar);
        quesProgress_bar = findViewById(R.id.progress_bar);

        setTheme();
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });

        txt_header.setText(tableName);

        easy = getString(R.string.easy);
        medium = getString(R.string.medium);
        hard = getString(R.string.hard);
        frameList.add(frame_a);
        frameList.add(frame_b);
        frameList.add(frame_c);
        frameList.add(frame_d);
        textViewList.add(txt_option_a);
        textViewList.add(txt_option_b);
        textViewList.add(txt_option_c);
        textViewList.add(txt_option_d);

        if (TextUtils.isEmpty(level_type)) {
            level_type = easy;
        }
        txt_plus_score.setText("+500");
        setTextSize();

    }


    /**
     * Shows the next question: it stops any running timer, counts the question, restores every
     * option and frame, and sets the progress bar to the number of right answers. While ques_count
     * differs from progressCount, it builds the question for tableName and starts its timer;
     * otherwise it opens ScoreActivity.
     */
    @SuppressLint("SetTextI18n")
    private void setData() {
        if (isTimer) {
            countDownTimer.cancel();
        }
        ques_count++;
        Log.e("ques_count", "" + ques_count);
        for (int i = 0; i < textViewList.size(); i++) {
            textViewList.get(i).setVisibility(View.VISIBLE);
            frameList.get(i).setVisibility(View.VISIBLE);
        }
        quesProgress_bar.setProgress(progressCount);
        if (ques_count != progressCount) {
            setOptionsEnabled(true);
            if (score >= 0) {
                txt_score.setText("" + score);
            }
            // answerSlot is 1 to 4 inclusive, one per option slot.
            answerSlot = random_number.nextInt(4) + 1;
            // tableName is compared with localized strings, so the operation extra must carry
            // exactly one of these texts; a name that matches none builds no new question.
            if (tableName.equals(getString(R.string.addition))) {
                setRandomAddition();
            } else if (tableName.equals(getString(R.string.subtraction))) {
                setRandomSubtraction();
            } else if (tableName.equals(getString(R.string.division))) {
                setRandomDivision();
            } else if (tableName.equals(getString(R.string.multiplication_table))) {
                setRandomMultiplication();
            } else if (tableName.equals(getString(R.string.square_cube_table))) {
                setCube();
            } else if (tableName.equals(getString(R.string.square_table))) {
                setSquare();
            } else if (tableName.equals(getString(R.string.cube_root_table))) {
                setCubeRoot();
            } else if (tableName.equals(getString(R.string.square_root_table))) {
                setSquareRoot();
            } else if (tableName.equals(getString(R.string.factorial_table))) {
                setFactorial();
            }
            // Each question gets 20 seconds, the progress bar maximum. The field must be set
            // before startContinueTimer, which counts down from it.
            continueTime = 20;
            progress_bar.setMax((int) continueTime);
            startContinueTimer(continueTime);
        } else {
            if (isNotification) {
                showNotification();
            }
            passIntent();
        }
    }

    /**
     * The single-argument setTextSize takes scaled pixels, so the operands show at 50sp.
     */
    public void setTextSize() {
        txt_numberX.setTextSize(50);
        txt_sign.setTextSize(50);
        txt_numberY.setTextSize(50);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Runs once the tapped frame's scale animation ends; the blink animations have no listener, so
     * only this animation arrives here.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        Log.e("animation", "" + animation);

        // Twenty right answers end the quiz the same way a timeout does.
        if (progressCount == 20) {
            isTimer = false;
            countDownTimer.cancel();
            if (isNotification) {
                showNotification();
            }
            playMediaPlayer(3);
            passIntent();
        } else if (isTrue) {
            setData();
        } else {
            // A wrong answer stops the clock and waits on the dialog; isTimer is cleared so the
            // lifecycle methods do not restart the timer in the meantime.
            isTimer = false;
            countDownTimer.cancel();
            wrongDialog();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Picks operands by level through the shared helper, which shows them with the " + " sign and
     * returns the sum, then derives and places the options.
     */
    public void setRandomAddition() {
        isDivision = false;
        if (level_type.equals(easy)) {
            answer = getEasyNumber(" + ");
        } else if (level_type.equals(medium)) {
            answer = getMediumNumber(" + ");
        } else if (level_type.equals(hard)) {
            answer = getHardNumber(" + ");
        }
        Log.e("answer  ", answer + "");
        setNumber();
        setOption();
    }

    /**
     * Same flow as addition; with easy operands n2 can exceed n1, so the answer can be negative,
     * e.g. 5 - 18 = -13.
     */
    public void setRandomSubtraction() {
        isDivision = false;
        if (level_type.equals(easy)) {
            answer = getEasyNumber(" - ");
        } else if (level_type.equals(medium)) {
            answer = getMediumNumber(" - ");
        } else if (level_type.equals(hard)) {
            answer = getHardNumber(" - ");
        }
        setNumber();
        setOption();
    }

    /**
     * Derives the distractors from answer. Whole-number tables use fixed offsets, e.g. answer 25
     * gives 35, 15 and 17; decimal tables use offsets of a half or three tenths, e.g. 7.14 gives
     * 7.64, 6.64 and 7.44. No offset is zero, so no distractor equals the answer.
     */
    public void setNumber() {
        if (isDivision) {
            op_a = Double.parseDouble(twoDForm.format(answer + 0.5));
            op_b = Double.parseDouble(twoDForm.format(answer - 0.5));
            op_c = Double.parseDouble(twoDForm.format(answer + 0.3));
        } else {
            op_a = (answer + 10);
            op_b = (answer - 10);
            op_c = (answer - 8);
        }
        Log.e("answer========", + answer + "");
    }


    /**
     * Draws n1 from 1 to 40 and n2 from 1 to 20, shows both with the given sign, and returns their
     * sum or difference according to tableName; it also writes answer, which the caller then sets
     * to the same value.
     */
    private double getEasyNumber(String string) {
        Random random = new Random();
        n1 = random.nextInt(40) + 1;
        n2 = random.nextInt(20) + 1;
        value1 = (int) n1;
        value2 = (int) n2;
        txt_numberX.setText("" + value1);
        txt_numberY.setText("" + value2);
        txt_sign.setText("" + string);
        if (tableName.equals(getString(R.string.addition))) {
            answer = (n1 + n2);
        } else if (tableName.equals(getString(R.string.subtraction))) {
            answer = (n1 - n2);
        }
        return answer;
    }

    /**
     * Medium range: n1 from 90 to 990 and n2 from 1 to 21, otherwise as getEasyNumber.
     */
    private double getMediumNumber(String string) {
        Random random = new Random();
        n1 = random.nextInt(901) + 90;
        n2 = random.nextInt(21) + 1;
        value1 = (int) n1;
        value2 = (int) n2;
        txt_numberX.setText("" + value1);
        txt_numberY.setText("" + value2);
        txt_sign.setText("" + string);
        if (tableName.equals(getString(R.string.addition))) {
            answer = (n1 + n2);
        } else if (tableName.equals(getString(R.string.subtraction))) {
            answer = (n1 - n2);
        }
        return answer;
    }

    /**
     * Hard range: n1 from 500 to 2000 and n2 from 1 to 20, otherwise as getEasyNumber.
     */
    private double getHardNumber(String string) {
        Random random = new Random();
        n1 = random.nextInt(1501) + 500;
        n2 = random.nextInt(20) + 1;
        value1 = (int) n1;
        value2 = (int) n2;
        txt_numberX.setText("" + value1);
        txt_numberY.setText("" + value2);
        txt_sign.setText("" + string);


        if (tableName.equals(getString(R.string.addition))) {
            answer = (n1 + n2);
        } else if (tableName.equals(getString(R.string.subtraction))) {
            answer = (n1 - n2);
        }
        return answer;
    }

    /**
     * Hides the sign and second operand and shows n1 with a superscript 2 through Html.fromHtml.
     * n1 runs 1-30 on easy, 21-120 on medium and 10-1009 on hard, so the largest square, 1009
     * squared = 1018081, fits the int casts in setOption.
     */
    public void setSquare() {
        txt_sign.setVisibility(View.GONE);
        txt_numberY.setVisibility(View.GONE);
        isDivision = false;
        Random random = new Random();
        isDivision = false;
        if (level_type.equals(easy)) {
            n1 = random.nextInt(30) + 1;
        } else if (level_type.equals(medium)) {
            n1 = random.nextInt(100) + 21;
        } else if (level_type.equals(hard)) {
            n1 = random.nextInt(1000) + 10;
        }
        answer = (n1 * n1);
        value1 = (int) n1;
        String string = value1 + "<sup>" + "<small>" + "2" + "</small>" + "</sup>";
        txt_numberX.setText(Html.fromHtml(string));
        setNumber();
        setOption();
    }

    /**
     * Shows the cube root sign before n1, drawn from the same level ranges, and rounds the root to
     * two decimals, e.g. n1 = 27 gives 3.0 and n1 = 10 gives 2.15; isDivision is set so the
     * options keep their decimals.
     */
    public void setCubeRoot() {
        txt_sign.setVisibility(View.GONE);
        txt_numberY.setVisibility(View.GONE);
        isDivision = true;
        Random random = new Random();
        if (level_type.equals(easy)) {
            n1 = random.nextInt(30) + 1;
        } else if (level_type.equals(medium)) {
            n1 = random.nextInt(100) + 21;
        } else if (level_type.equals(hard)) {
            n1 = random.nextInt(1000) + 10;
        }
        answer = (Double.parseDouble(twoDForm.format(cubicRoot(n1))));
        txt_numberX.setText("" + getString(R.string.sign_cube_root) + (int) n1);
        setNumber();
        setOption();
    }

    /**
     * Uses the same level ranges and puts the factorial sign after n1; isDivision is set, so n1 =
     * 5 gives the answer 120.0, shown as "120.0", with distractors 120.5, 119.5 and 120.3.
     */
    public void setFactorial() {
        txt_sign.setVisibility(View.GONE);
        txt_numberY.setVisibility(View.GONE);
        isDivision = true;
        Random random = new Random();
        if (level_type.equals(easy)) {
            n1 = random.nextInt(30) + 1;
        } else if (level_type.equals(medium)) {
            n1 = random.nextInt(100) + 21;
        } else if (level_type.equals(hard)) {
            n1 = random.nextInt(1000) + 10;
        }
        answer = (Double.parseDouble(twoDForm.format(Factorial(n1))));
        txt_numberX.setText((int) n1 + getString(R.string.sign_factorial));
        setNumber();
        setOption();
    }

    /**
     * Like setCubeRoot but with Math.sqrt, e.g. n1 = 20 gives 4.47.
     */
    public void setSquareRoot() {
        txt_sign.setVisibility(View.GONE);
        txt_numberY.setVisibility(View.GONE);
        isDivision = true;
        Random random = new Random();
        if (level_type.equals(easy)) {
            n1 = random.nextInt(30) + 1;
        } else if (level_type.equals(medium)) {
            n1 = random.nextInt(100) + 21;
        } else if (level_type.equals(hard)) {
            n1 = random.nextInt(1000) + 10;
        }
        answer = (Double.parseDouble(twoDForm.format(Math.sqrt(n1))));
        txt_numberX.setText("" + getString(R.string.sign_square_root) + (int) n1);
        setNumber();
        setOption();
    }

    // Finds cube root of n using binary search
    double cubicRoot(double n) {
        // The interval [0, n] holds the root only when n is at least 1, as every caller's n1 is;
        // the tolerance bounds the error of the cube, not of the root. For n = 8 the first mid is
        // 4, whose cube 64 is too big, and the second mid is 2, which is exact.
        double start = 0, end = n, e = 1e-07;
        while (true) {
            double mid = (start + end) / 2;

            // Find the error
            double error = diff(n, mid);

            if (error <= e)
                return mid;

            if ((mid * mid * mid) > n)
                end = mid;
            else
                start = mid;
        }
    }

    // Returns absolute difference between
    // n and cube of mid
    double diff(double n, double mid) {
        if (n > mid * mid * mid)
            return (n - mid * mid * mid);
        else
            return (mid * mid * mid - n);
    }

    /**
     * Like setSquare with a superscript 3; the largest hard cube, 1009 cubed = 1027243729, still
     * fits the int casts in setOption.
     */
    public void setCube() {
        txt_sign.setVisibility(View.GONE);
        txt_numberY.setVisibility(View.GONE);
        isDivision = false;
        Random random = new Random();
        isDivision = false;
        if (level_type.equals(easy)) {
            n1 = random.nextInt(30) + 1;
        } else if (level_type.equals(medium)) {
            n1 = random.nextInt(100) + 21;
        } else if (level_type.equals(hard)) {
            n1 = random.nextInt(1000) + 10;
        }
        answer = (n1 * n1 * n1);
        value1 = (int) n1;
        String string = value1 + "<sup>" + "<small>" + "3" + "</small>" + "</sup>";
        txt_numberX.setText(Html.fromHtml(string));
        setNumber();
        setOption();
    }

    /**
     * Easy draws both factors from 1 to 10; medium draws n1 from 21 to 30 and n2 from 1 to 20;
     * hard draws n1 from 10 to 1009 and n2 from 1 to 20. The product is shown with "*" as the
     * sign.
     */
    public void setRandomMultiplication() {
        isDivision = false;
        Random random = new Random();
        isDivision = false;
        if (level_type.equals(easy)) {
            n1 = random.nextInt(10) + 1;
            n2 = random.nextInt(10) + 1;
        } else if (level_type.equals(medium)) {
            n1 = random.nextInt(10) + 21;
            n2 = random.nextInt(20) + 1;
        } else if (level_type.equals(hard)) {
            n1 = random.nextInt(1000) + 10;
            n2 = random.nextInt(20) + 1;
        }
        answer = (n1 * n2);
        value1 = (int) n1;
        value2 = (int) n2;
        txt_numberX.setText("" + value1);
        txt_numberY.setText("" + value2);
        txt_sign.setText("*");

        setNumber();
        setOption();
    }

    /**
     * The helpers return the quotient rounded to two decimals, and answer is set from that return
     * value, so checkAnswer compares against the rounded figure rather than the raw quotient the
     * helpers left in answer.
     */
    public void setRandomDivision() {

        isDivision = true;

        if (level_type.equals(easy)) {
            answer = getEasyDivisionNumber();
        } else if (level_type.equals(medium)) {
            answer = getMediumDivisionNumber();
        } else if (level_type.equals(hard)) {
            answer = getHardDivisionNumber();
        }
        setNumber();
        setOption();
    }

    /**
     * Draws n1 from 100 to 999 and n2 from 1 to 21; e.g. 500 / 7 = 71.428... is returned as 71.43.
     */
    private double getMediumDivisionNumber()

    {
        Random random = new Random();
        n1 = random.nextInt(900) + 100;
        n2 = random.nextInt(21) + 1;
        value1 = (int) n1;
        value2 = (int) n2;
        txt_numberX.setText("" + value1);
        txt_numberY.setText("" + value2);
        txt_sign.setText(" / ");
        answer = (n1 / n2);

        return Double.parseDouble(twoDForm.format(answer));
    }

    /**
     * Draws n1 from 500 to 2000 and n2 from 1 to 21, rounded as in the medium helper.
     */
    private double getHardDivisionNumber() {
        Random random = new Random();
        n1 = random.nextInt(1501) + 500;
        n2 = random.nextInt(21) + 1;
        value1 = (int) n1;
        value2 = (int) n2;
        txt_numberX.setText("" + value1);
        txt_numberY.setText("" + value2);
        txt_sign.setText(" / ");
        answer = (n1 / n2);
        return Double.parseDouble(twoDForm.format(answer));
    }

    /**
     * Draws n1 from 10 to 99 and n2 from 1 to 21; an exact quotient such as 20 / 5 returns 4.0,
     * which the options show as "4.0".
     */
    private double getEasyDivisionNumber() {
        Random random = new Random();
        n1 = random.nextInt(90) + 10;
        n2 = random.nextInt(21) + 1;
        value1 = (int) n1;
        value2 = (int) n2;
        txt_numberX.setText("" + value1);
        txt_numberY.setText("" + value2);
        txt_sign.setText(" / ");
        answer = (n1 / n2);
        Log.e("answer===", "" + Double.parseDouble(twoDForm.format(answer)));
        return Double.parseDouble(twoDForm.format(answer));
    }

    /**
     * Posts a notification whose tap opens LevelActivity for the same operation; a random id keeps
     * each notification separate instead of replacing the previous one.
     */
    public void showNotification() {
        int notificationId = new Random().nextInt();
        Intent notificationIntent = new Intent(this, LevelActivity.class);
        notificationIntent.putExtra("operation", tableName);
        notificationIntent.putExtra("type", type);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent resultPendingIntent = null;
        // From API 31 a PendingIntent must declare its mutability, hence FLAG_MUTABLE there;
        // request code 0 with FLAG_UPDATE_CURRENT makes later calls reuse one PendingIntent and
        // refresh its extras.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder nBuilder;
        // From API 26 a notification needs a channel; creating the channel again with the same id
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String cid = "w01";
            CharSequence cname = "Multiplication Table";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(cid, cname, importance);
            Objects.requireNonNull(nMgr).createNotificationChannel(channel);

            nBuilder = new NotificationCompat.Builder(getApplicationContext(), cid);
        } else {
            nBuilder = new NotificationCompat.Builder(getApplicationContext());
        }
        nBuilder.setSmallIcon(R.drawable.ic_notifications_none_black_24dp);
        nBuilder.setContentTitle(getString(R.string.task_completed));
        nBuilder.setContentIntent(resultPendingIntent);
        assert nMgr != null;
        nMgr.notify(notificationId, nBuilder.build());
    }

    /**
     * Shows the wrong-answer dialog in the theme's start colour; its Next button dismisses it and
     * calls setData, which moves to a new question, since onAnimationEnd has already stopped the
     * timer.
     */
    public void wrongDialog() {
        new PromptDialog(this)
                .setAnimationEnable(true)
                .setDialogTheme(Constants.getStartColor()[themePosition])
                .setTitleText(getString(R.string.wrong))
                .setContentText("")
                .setCancel()
                .setCancelTouch()
                .setPositiveListener(getString(R.string.next), new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        setData();
                    }
                })
                .show();
    }

    /**
     * Multiplies 1 up to the largest whole number not above no into an int product, e.g. 5 gives
     * 120; an argument below 1 returns 1.
     */
    public static double Factorial(double no)
    {
        int product = 1;
        for(int i=1 ; i<=no ; i++)
            product =product * i;

        return product;
    }
}
