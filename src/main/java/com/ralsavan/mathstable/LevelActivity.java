/*
 * Shows the level grid for one operation picked on the home screen and opens the screen the user
 * chooses next. The "operation", "sign" and "theme_position" extras are read in init and passed on
 * to every screen this activity starts. The sign decides the grid size and whether the cube
 * callbacks apply. Interstitial ads are loaded in onResume and dropped in onPause, and a level tap
 * shows a loaded ad before it opens DetailsLevelActivity. A stored first-time flag decides whether
 * the exam button asks for a level type first.
 */
package com.ralsavan.mathstable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralsavan.mathstable.adapter.LevelAdapter;
import com.ralsavan.mathstable.utils.Constants;

/**
 * Registered with the adapter in init as the receiver of both its tap callbacks, onclick and
 * oncubeclick.
 */
public class LevelActivity extends AppCompatActivity implements LevelAdapter.onClick, LevelAdapter.onCubeClick {
    ImageView btn_back;
    TextView txt_header;

    RecyclerView recyclerView;

    RelativeLayout app_bar;
    LinearLayout background;

    Button btn_select_exam, btn_multiple;

    ImageView btn_level_type;


    /**
     * Number of grid columns: 3 for the cube-style signs, 4 for the others.
     */
    int cellSize;
    /**
     * Number of level cells given to the adapter: 10 for the cube-style signs, 100 for the others.
     */
    int level_size;
    String operation;
    String sign;
    /**
     * One-based table number set by onclick and read later by ContinueIntent, which may run only
     * after an ad is dismissed.
     */
    int tableNo;
    boolean isCube;
    int themePosition;
    String selectedType;
    int startColor, endColor;
    /**
     * Starts true, then init replaces it with the value stored under "isFirstTime".
     */
    boolean isFirstTime = true;
    AdView mAdView;
    /**
     * Null whenever no ad is ready: it is set by the load callback and cleared on a failed load, a
     * failed show and onPause.
     */
    InterstitialAd mInterstitialAd;
    ConnectionDetector cd;
    /**
     * True from onPause until the next onResume, so level taps in that window are ignored.
     */
    boolean interstitialCanceled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Constants.setDefaultLanguage(this);
        setContentView(R.layout.activity_level);
        init();
        // Runs after init, which has already set the content view that holds ad_view.
        ShowBanner();
    }

    private void ShowBanner() {
        mAdView = findViewById(R.id.ad_view);

        // Only the exact resource value "YES" loads a banner; any other value hides the view. The
        // same check gates interstitial loading in onResume.
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the chosen level type under the key "type" in the "myPrefs" store; apply writes it in
     * the background.
     */
    public void setSharedPreference(String type) {
        SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("type", type);
        edit.apply();
        edit.apply();
    }

    public void setTheme()
    {

        // themePosition must be a valid index into both colour arrays. MainActivity sends values 0
        // to 8.
        startColor = Constants.getStartColor()[themePosition];
        endColor = Constants.getEndColor()[themePosition];

        // Builds the app bar background from the start and end colours of the current theme index.
        app_bar.setBackgroundDrawable(Constants.getDrawable(getApplicationContext(),startColor,endColor));


        btn_select_exam.setBackgroundDrawable(Constants.getButtonDrawable(5,15,getApplicationContext(),startColor,endColor));
        btn_multiple.setBackgroundDrawable(Constants.getButtonDrawable(5,15,getApplicationContext(),startColor,endColor));
    }

    private void init() {

        // Read before the button listeners are set, so the first exam tap already sees the stored
        // value.
        isFirstTime = getSharedPreferences("myPrefs", MODE_PRIVATE).getBoolean
                ("isFirstTime", true);
        operation = getIntent().getStringExtra("operation");
        sign = getIntent().getStringExtra("sign");
        // Falls back to theme 0 when the extra is missing.
        themePosition = getIntent().getIntExtra("theme_position",0);


        btn_multiple = findViewById(R.id.btn_multiple);
        btn_select_exam = findViewById(R.id.btn_select_exam);
        txt_header = findViewById(R.id.txt_header);
        recyclerView = findViewById(R.id.recyclerView);
        btn_back = findViewById(R.id.btn_back);
        btn_level_type = findViewById(R.id.btn_level_type);
        background = findViewById(R.id.background);

        app_bar = findViewById(R.id.app_bar);

        // Must follow the findViewById calls above, because setTheme styles app_bar and both
        // buttons.
        setTheme();

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });

        txt_header.setText(operation);

        // sign must be present, since equals is called on it. Each of the five signs here selects
        // the smaller layout: for example the square sign gives 10 levels in 3 columns, while the
        // multiplication sign gives 100 levels in 4 columns.
        if ((sign.equals(getString(R.string.sign_cube))) || (sign.equals(getString(R.string.sign_square))) || (sign.equals(getString(R.string.sign_cube_root))) || (sign.equals(getString(R.string.sign_square_root))) || (sign.equals(getString(R.string.sign_factorial)))) {
            isCube = true;
            level_size = 10;
            cellSize = 3;
        } else {
            isCube = false;
            level_size = 100;
            cellSize = 4;
        }

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), cellSize);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same cube flag and theme index, so its cells match the chosen
        // layout and colours.
        LevelAdapter levelAdapter = new LevelAdapter(getApplicationContext(), level_size, isCube,themePosition);
        recyclerView.setAdapter(levelAdapter);
        // Both listeners are registered, so taps reach either onclick or oncubeclick.
        levelAdapter.setListener(this);
        levelAdapter.setCubeListener(this);

        btn_select_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirstTime) {
                    showLevelTypeDialog();
                } else {
                    Intent intent = new Intent(LevelActivity.this, QuizActivity.class);
                    intent.putExtra("operation", operation);
                    intent.putExtra("sign", sign);
                    intent.putExtra("theme_position",themePosition);
                    startActivity(intent);
                }
            }
        });
        btn_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultipleDialog();
            }
        });
        btn_level_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
    }

    /**
     * Collects a table number and a second number as raw text and passes them to MultipleActivity
     * as String extras "tbl_no" and "multi_no". DetailsLevelActivity, by contrast, receives
     * "tbl_no" as an int.
     */
    public void showMultipleDialog() {
        View mView = LayoutInflater.from(LevelActivity.this)
                .inflate(R.layout.dialog_multiple, null);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(LevelActivity.this);
        alertDialogBuilderUserInput.setView(mView);

        TextView dialogTitle = mView.findViewById(R.id.dialogTitle);
        final EditText edit_number = mView.findViewById(R.id.edit_number);
        final EditText edit_number_cell = mView.findViewById(R.id.edit_number_cell);

        dialogTitle.setText(operation);

        // Not cancelable, so only the two buttons close the dialog.
        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogBox, int id) {
                        // Both fields must be non-empty. Otherwise only a toast is shown, and the
                        // builder's button still closes the dialog after this handler, so the user
                        // has to open it again.
                        if (!TextUtils.isEmpty(edit_number.getText().toString())&&!TextUtils.isEmpty(edit_number_cell.getText().toString()))
                        {
                            Intent intent = new Intent(LevelActivity.this, MultipleActivity.class);
                            intent.putExtra("tbl_no", edit_number.getText().toString());
                            intent.putExtra("multi_no", edit_number_cell.getText().toString());
                            intent.putExtra("operation", operation);
                            intent.putExtra("sign", sign);
                            intent.putExtra("isCube", isCube);
                            intent.putExtra("theme_position",themePosition);
                            startActivity(intent);
                            dialogBox.cancel();
                        }
                        else
                        {
                            Toast.makeText(LevelActivity.this, "Please enter number..", Toast.LENGTH_SHORT).show();
                        }


                    }
                })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                dialogBox.cancel();
                            }
                        });

        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();
    }

    /**
     * Starts MainActivity again instead of finishing this screen. The system back action takes the
     * same path.
     */
    public void backIntent() {
        Intent intent = new Intent(LevelActivity.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        backIntent();
    }

    @Override
    public void onclick(int position) {
        // Adapter positions start at 0, so position 4 opens table 5. The value is stored before
        // the early return below.
        tableNo = position + 1;

        if (interstitialCanceled)
            return;

        // When an ad is loaded, the level opens only after the user dismisses the ad, through
        // onAdDismissedFullScreenContent, or at once if the ad fails to show.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The shown ad is not cleared here. Starting the next screen pauses this one,
                    // onPause drops the reference, and onResume loads a new ad on return.
                    super.onAdDismissedFullScreenContent();
                    ContinueIntent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent( AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // Cleared so the next tap goes straight to the level instead of trying this ad
                    // again.
                    mInterstitialAd = null;
                    ContinueIntent();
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
            ContinueIntent();
        }
    }

    /**
     * Uses the tableNo field rather than a parameter, so it always opens the level from the most
     * recent onclick.
     */
    private void ContinueIntent() {
        Intent intent = new Intent(LevelActivity.this, DetailsLevelActivity.class);
        intent.putExtra("tbl_no", tableNo);
        intent.putExtra("operation", operation);
        intent.putExtra("sign", sign);
        intent.putExtra("theme_position",themePosition);
        startActivity(intent);
    }

    /**
     * Only the settings item starts a screen. Every item click returns true, so any other item is
     * consumed without effect.
     */
    public void showMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.setting) {
                    Intent intent = new Intent(LevelActivity.this, SettingActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The first-time flag is saved before the dialog appears, so cancelling the dialog still
     * counts as the first time.
     */
    public void showLevelTypeDialog() {
        isFirstTime = false;
        SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("isFirstTime", false);
        edit.apply();
        edit.apply();

        // Stores the game difficulty for the quiz: the radio listener below fills selectedType,
        // and the OK button saves it and opens QuizActivity.
        AlertDialog.Builder builder = new AlertDialog.Builder(LevelActivity.this);
        builder.setTitle(getResources().getString(R.string.level));
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_level_type, null);
        final RadioGroup rg_main = view.findViewById(R.id.rg_main);
        RadioButton rd_easy = view.findViewById(R.id.rd_easy);
        RadioButton rd_medium = view.findViewById(R.id.rd_medium);
        RadioButton rd_difficult = view.findViewById(R.id.rd_hard);
        rd_easy.setText(getResources().getString(R.string.easy));
        rd_medium.setText(getResources().getString(R.string.medium));
        rd_difficult.setText(getResources().getString(R.string.hard));

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // selectedType holds whatever label the radio listener stored last. It stays null
                // if no button has been checked since this activity was created.
                setSharedPreference(selectedType);
                dialog.dismiss();
                Intent intent = new Intent(LevelActivity.this, QuizActivity.class);
                intent.putExtra("operation", operation);
                intent.putExtra("sign", sign);
                intent.putExtra("theme_position",themePosition);
                startActivity(intent);
            }
        });
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Saves the button's shown text, not its id, so the stored "type" is the easy,
                // medium or hard string in the current language.
                RadioButton radioButton = group.findViewById(checkedId);
                selectedType = radioButton.getText().toString();
            }
        });
        builder.setView(view);
        builder.create();
        builder.show();
    }

    @Override
    public void oncubeclick(int firstNumber, int secondNumber, int position) {
        Intent intent = new Intent(LevelActivity.this, DetailsLevelActivity.class);
        intent.putExtra("first_number", firstNumber);
        intent.putExtra("tbl_no", position + 1);
        intent.putExtra("operation", operation);
        intent.putExtra("second_number", secondNumber);
        intent.putExtra("sign", sign);
        intent.putExtra("theme_position",themePosition);
        intent.putExtra("isCube", isCube);
        startActivity(intent);
    }

    /**
     * Loading is asynchronous and happens only while connected. A tap before onAdLoaded runs finds
     * mInterstitialAd null and opens the level at once.
     */
    private void CallNewInterstitial() {
        cd = new ConnectionDetector(LevelActivity.this);
        if (ConnectionDetector.isConnectingToInternet()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(LevelActivity.this, getString(R.string.InsertialAd), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    Log.i("TAG", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad( LoadAdError loadAdError) {
                    Log.i("TAG", loadAdError.getMessage());
                    mInterstitialAd = null;
                }
            });
        }
    }


    @Override
    public void onResume() {
        // Re-enables level taps and asks for a new ad each time the screen returns to the
        // foreground.
        interstitialCanceled = false;
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            CallNewInterstitial();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Drops any loaded ad when leaving, so onResume always loads a new one.
        mInterstitialAd = null;
        interstitialCanceled = true;
        super.onPause();
    }
}
