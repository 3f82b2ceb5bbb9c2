/*
 * Home screen with one button per table type. Each button opens LevelActivity with the operation
 * label, its sign string and a theme colour index. It also initialises the Mobile Ads SDK, colours
 * the app bar with theme 0 and fills two preview texts with sample squares and cubes. Back on this
 * screen ends the whole task.
 */
package com.ralsavan.mathstable;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.MobileAds;
import com.ralsavan.mathstable.utils.Constants;

public class MainActivity extends AppCompatActivity {

    ImageView btn_multiplication_table, btn_addition, btn_division, btn_subtraction, btn_square_cube, btn_setting, btn_cube_root, btn_square, btn_rate_us, btn_square_root, btn_factorial;
    RelativeLayout app_bar;
    TextView txt_square,txt_cube;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, the same order LevelActivity uses.
        Constants.setDefaultLanguage(this);
        setContentView(R.layout.activity_main);
        // The ads SDK is started here, on the screen LevelActivity is opened from, and
        // LevelActivity loads banner and interstitial ads.
        MobileAds.initialize(MainActivity.this);
        init();
        setClick();
    }

    private void setClick() {

        btn_multiplication_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Theme indexes by button: multiplication 0, addition 1, subtraction 2, factorial
                // 3, square 4, square root 5, square/cube 6, cube root 7, division 8.
                passIntent(getString(R.string.multiplication_table), getString(R.string.sign_multiplication),0);
            }
        });
        btn_addition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passIntent(getString(R.string.addition), getString(R.string.sign_addition),1);
            }
        });
        btn_subtraction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passIntent(getString(R.string.subtraction), getString(R.string.sign_subtraction),2);
            }
        });
        btn_division.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passIntent(getString(R.string.division), getString(R.string.sign_division),8);
            }
        });
        btn_square_cube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The combined square/cube button sends the cube sign, so LevelActivity gives it
                // the 10-level, 3-column layout.
                passIntent(getString(R.string.square_cube_table), getString(R.string.sign_cube),6);
            }
        });
        btn_square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passIntent(getString(R.string.square_table), getString(R.string.sign_square),4);
            }
        });
        btn_square_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passIntent(getString(R.string.square_root_table), getString(R.string.sign_square_root),5);
            }
        });
        btn_cube_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passIntent(getString(R.string.cube_root_table), getString(R.string.sign_cube_root),7);
            }
        });
        btn_factorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passIntent(getString(R.string.factorial_table), getString(R.string.sign_factorial),3);
            }
        });
        btn_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme targets an installed store app. If no activity handles it, the
                // catch opens the web store page for the same package id.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(MainActivity.this,SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The extra keys must match the names LevelActivity.init reads: "operation", "sign" and
     * "theme_position".
     */
    public void passIntent(String operation, String sign,int theme_position) {
        Intent intent = new Intent(MainActivity.this, LevelActivity.class);
        intent.putExtra("operation" , operation);
        intent.putExtra("sign", sign);
        intent.putExtra("theme_position",theme_position);
        startActivity(intent);
    }

    private void init() {

        btn_multiplication_table = findViewById(R.id.btn_multiplication_table);
        btn_addition = findViewById(R.id.btn_addition);
        btn_subtraction = findViewById(R.id.ban_subtraction);
        btn_division = findViewById(R.id.btn_division);
        btn_square_cube = findViewById(R.id.btn_square_cube);
        btn_setting = findViewById(R.id.btn_setting);
        btn_cube_root = findViewById(R.id.btn_cube_root);
        btn_square = findViewById(R.id.btn_square);
        btn_rate_us = findViewById(R.id.btn_rate_us);
        btn_square_root = findViewById(R.id.btn_square_root);
        btn_factorial = findViewById(R.id.btn_factorial);
        app_bar = findViewById(R.id.app_bar);

        // The home bar uses theme 0, the same colours as the multiplication table.
        int startColor = Constants.getStartColor()[0];
        int endColor = Constants.getEndColor()[0];

        app_bar.setBackgroundDrawable(Constants.getDrawable(getApplicationContext(),startColor,endColor));

        txt_square = findViewById(R.id.txt_square);
        txt_cube = findViewById(R.id.txt_cube);

        // Html.fromHtml turns sup into a raised exponent, and the two nested small tags shrink it
        // further. The first line therefore reads 1² = 1. The appended newlines put each sample on
        // its own line.
        txt_square.setText(Html.fromHtml("1<sup><small><small>2</small></small></sup> = 1"));
        txt_square.append("\n");
        txt_square.append(Html.fromHtml("2<sup><small><small>2</small></small></sup> = 4"));
        txt_square.append("\n");
        txt_square.append(Html.fromHtml("3<sup><small><small>2</small></small></sup> = 9"));

        txt_cube.setText(Html.fromHtml("1<sup><small><small>3</small></small></sup> = 1"));
        txt_cube.append("\n");
        txt_cube.append(Html.fromHtml("2<sup><small><small>3</small></small></sup> = 8"));
        txt_cube.append("\n");
        txt_cube.append(Html.fromHtml("3<sup><small><small>3</small></small></sup> = 27"));


    }

    @Override
    public void onBackPressed() {
        // LevelActivity starts a new MainActivity on back instead of finishing, so the task can
        // hold several copies. finishAffinity closes every activity in the task at once.
        ActivityCompat.finishAffinity(MainActivity.this);
    }
}
