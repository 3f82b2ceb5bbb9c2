/*
 * Shows the result of a finished quiz. init reads the score and question counts from the intent,
 * binds the views and themes them by themePosition. setClick wires the menu, retry and share
 * buttons, and onCreate turns the percentage of correct answers into a star count. onResume loads
 * an interstitial ad when the ADS_VISIBILITY string is YES, and onPause drops it. Menu and retry
 * show a loaded ad first and navigate once it is dismissed or fails to show; with no ad they
 * navigate at once. Back, from the toolbar or the system key, opens MainActivity.
 */
package com.ralsavan.mathstable;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralsavan.mathstable.utils.Constants;

public class ScoreActivity extends AppCompatActivity {
    int themePosition;
    String tableName, sign;
    /**
     * starSize is the number of stars drawn with the layout_star1 variant. It keeps its default of
     * 0 unless one of the percentage bands in onCreate matches.
     */
    int score, starSize, true_ques, total_ques, wrong_ques;
    LinearLayout btn_menu, btn_retry, btn_share, layout_star;
    ImageView btn_back, img_sign;

    TextView txt_header, txt_type, txt_score;
    RelativeLayout txt_sign, app_bar;

    int startColor, endColor;

    ConnectionDetector cd;

    InterstitialAd mInterstitialAd;
    /**
     * Set in onPause and cleared in onResume; while it is set, menu and retry clicks do nothing.
     */
    boolean interstitialCanceled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.setDefaultLanguage(this);
        setContentView(R.layout.activity_score);

        init();
        setClick();

        // Derives the wrong answers, then rebuilds the total from its two parts, which leaves it
        // unchanged.
        wrong_ques = total_ques - true_ques;
        total_ques = true_ques + wrong_ques;
        // Truncated integer percentage. For example, 7 correct out of 10 gives 70 and 2 stars, 9
        // of 10 gives 90 and 3 stars, and 3 of 10 gives 30, where no band matches and starSize
        // stays 0. A result of exactly 35 also gives 0, while 36 gives 1. total_ques must be
        // non-zero, or the division throws ArithmeticException.
        int result = (true_ques * 100) / total_ques;
        if (result < 50 && result > 35) {
            starSize = 1;
        } else if (result < 80 && result >= 50) {
            starSize = 2;
        } else if (result >= 80) {
            starSize = 3;
        }
        // A score of zero or below is shown as 0.
        if (score > 0) {
            txt_score.setText("" + score);
        } else {
            txt_score.setText("0");
        }
        Log.e("result===", result + "  resultSize-==" + starSize);
        // Runs after init, because createStars tints with the startColor that setTheme stored.
        createStars(getApplicationContext(), starSize, layout_star);
    }

    public void setTheme() {
        startColor = Constants.getStartColor()[themePosition];
        endColor = Constants.getEndColor()[themePosition];

        // The app bar and the sign box both take their gradient from Constants using the start and
        // end colour ids.
        app_bar.setBackgroundDrawable(Constants.getDrawable(getApplicationContext(), startColor, endColor));
        txt_sign.setBackgroundDrawable(Constants.getButtonDrawable(5, 20, getApplicationContext(), startColor, endColor));

        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.shape_level);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
        int[] colors = {getResources().getColor(startColor), getResources().getColor(endColor)};
        gradientDrawable.setColors(colors);

        // The same Drawable instance becomes the background of all three buttons.
        Drawable drawable = getResources().getDrawable(Constants.getLevelCell()[themePosition]);
        btn_menu.setBackgroundDrawable(drawable);
        btn_retry.setBackgroundDrawable(drawable);
        btn_share.setBackgroundDrawable(drawable);


        txt_type.setTextColor(ContextCompat.getColor(getApplicationContext(), startColor));
        txt_score.setTextColor(ContextCompat.getColor(getApplicationContext(), startColor));


    }

    /**
     * Always adds three ImageViews to star_layout. For example, starSize 2 gives two layout_star1
     * stars followed by one layout_star. A value of 0 or less gives three layout_star, and 3 or
     * more gives three layout_star1.
     */
    public void createStars(Context context, int starSize, LinearLayout star_layout) {

        for (int i = 0; i < 3; i++) {
            ImageView starImage = new ImageView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Equal weights share the row's width among the three stars.
            params.weight = 1.0f;
            // Only the middle star gets top and bottom margins, of 40 pixels each.
            if (i == 0 || i == 2) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(0, 40, 0, 40);
            }
            starImage.setLayoutParams(params);


            // Stars from index starSize on use layout_star with star1 tinted in the theme colour.
            // The first starSize use layout_star1 with star1 white and star2 in the theme colour.
            if (i >= starSize) {
                Log.e("starSize1", starSize + "");
                LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.layout_star);
                Drawable star1Drawable = layerDrawable.findDrawableByLayerId(R.id.star1);
                star1Drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(startColor), PorterDuff.Mode.SRC_IN));
                starImage.setBackgroundDrawable(layerDrawable);

            } else {
                Log.e("starSize", starSize + "");
                LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.layout_star1);
                Drawable star2Drawable = layerDrawable.findDrawableByLayerId(R.id.star2);
                Drawable star1Drawable = layerDrawable.findDrawableByLayerId(R.id.star1);

                star1Drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                star2Drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(startColor), PorterDuff.Mode.SRC_IN));
                starImage.setBackgroundDrawable(layerDrawable);
            }

            star_layout.addView(starImage);
        }

    }


    private void setClick() {
        // Menu: with a loaded ad, LevelActivity opens only after the ad is dismissed or fails to
        // show; with no ad, it opens at once.
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!interstitialCanceled) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(ScoreActivity.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                MenuIntent();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                // Drops the reference so the failed ad is not offered again on a
                                // later click.
                                mInterstitialAd = null;
                                MenuIntent();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                        });
                    } else {
                        MenuIntent();
                    }
                }
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plain-text share through the system chooser; the text embeds the score and a
                // store link built from this app's package name.
                Intent iv = new Intent(Intent.ACTION_SEND);
                iv.setType("text/plain");
                iv.putExtra(Intent.EXTRA_SUBJECT, "Your Score");
                iv.putExtra(Intent.EXTRA_TEXT, "I just scored " + score + " in #Maths table -Can you beat me?\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + System.getProperty("line.separator"));
                startActivity(Intent.createChooser(iv, "Share via"));

            }
        });
        // Retry follows the same ad flow as menu but ends in passIntent, which starts a new quiz.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!interstitialCanceled) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(ScoreActivity.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                passIntent();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                mInterstitialAd = null;
                                passIntent();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                        });
                    } else {
                        passIntent();
                    }
                }

            }
        });
    }


    /**
     * Returns to level selection with the same operation, sign and theme, but the score is not
     * passed on. This activity is not finished, so it stays on the back stack.
     */
    private void MenuIntent() {
        Intent intent = new Intent(this, LevelActivity.class);
        intent.putExtra("operation", tableName);
        intent.putExtra("sign", sign);
        intent.putExtra("theme_position", themePosition);
        startActivity(intent);
    }

    /**
     * Starts QuizActivity with the same three extras used by MenuIntent.
     */
    public void passIntent() {
        Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtra("operation", tableName);
        intent.putExtra("sign", sign);
        intent.putExtra("theme_position", themePosition);
        startActivity(intent);
    }

    private void init() {
        // Extras must be read before setTheme below, which indexes by themePosition.
        themePosition = getIntent().getIntExtra("theme_position", 0);
        tableName = getIntent().getStringExtra("operation");
        sign = getIntent().getStringExtra("sign");
        // Missing score or question-count extras default to 0.
        score = getIntent().getIntExtra("score", 0);
        true_ques = getIntent().getIntExtra("true_ques", 0);
        total_ques = getIntent().getIntExtra("total_ques", 0);
        btn_back = findViewById(R.id.btn_back);
        txt_header = findViewById(R.id.txt_header);
        txt_type = findViewById(R.id.txt_type);
        txt_score = findViewById(R.id.txt_score);
        btn_retry = findViewById(R.id.btn_retry);
        btn_menu = findViewById(R.id.btn_menu);
        btn_share = findViewById(R.id.btn_share);
        layout_star = findViewById(R.id.layout_star);
        app_bar = findViewById(R.id.app_bar);
        txt_sign = findViewById(R.id.txt_sign);
        img_sign = findViewById(R.id.img_sign);
        setTheme();
        txt_header.setText(getString(R.string.str_score));


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });

        txt_type.setText(tableName);
        // The sign image is chosen by theme index, not by the sign string.
        img_sign.setImageResource(Constants.getSign()[themePosition]);
    }

    /**
     * Replaces the default back handling without calling super. It opens MainActivity and leaves
     * this activity on the stack.
     */
    @Override
    public void onBackPressed() {
        backIntent();
    }

    public void backIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * The ad loads asynchronously and only when ConnectionDetector.isConnectingToInternet()
     * returns true. mInterstitialAd is set later by the callback, so a click before loading
     * finishes navigates without an ad.
     */
    private void CallNewInterstitial() {
        cd = new ConnectionDetector(this);
        if (ConnectionDetector.isConnectingToInternet()) {

            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(this,getString(R.string.InsertialAd), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            Log.i("TAG", "onAdLoaded");

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i("TAG", loadAdError.getMessage());
                            // After a failed load there is no ad, so menu and retry navigate
                            // directly.
                            mInterstitialAd = null;
                        }
                    });

        }
    }

    @Override
    public void onResume() {
        // Re-enables clicks each time the activity returns to the foreground, and requests a new
        // ad because onPause discarded the previous one.
        interstitialCanceled = false;
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")){
            CallNewInterstitial();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Drops any loaded ad, so each resume loads a fresh one. It also blocks menu and retry
        // until onResume runs.
        mInterstitialAd = null;
        interstitialCanceled = true;
        super.onPause();
    }

}
