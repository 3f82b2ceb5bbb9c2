/*
 * Shows one worked table as a vertical list. onCreate applies the saved language and inflates the
 * layout. init then reads the intent extras, binds the views, builds a DetailsAdapter from the
 * parsed table and multiplier numbers plus the sign, and colours the screen through setTheme.
 * setMethods then hides the practice and floating buttons. themePosition is used as the same index
 * into every Constants colour array, so it must be in range for each of them.
 */
package com.ralsavan.mathstable;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsavan.mathstable.adapter.DetailsAdapter;
import com.ralsavan.mathstable.utils.Constants;

public class MultipleActivity extends AppCompatActivity {

    int themePosition;
    String table_no, multiplyNumber, operation, sign;
    boolean isCube;
    int startColor, endColor;
    Button btn_practice;
    FloatingActionButton btn_floating;
    TextView txt_title, txtTableNo;
    RecyclerView recyclerView;
    RelativeLayout background;
    DetailsAdapter detailsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.setDefaultLanguage(this);
        setContentView(R.layout.activity_detail_level);

        init();
        setMethods();
    }

    private void setMethods() {
            // Both buttons are set to GONE rather than INVISIBLE, so they take no space in the
            // layout.
            btn_practice.setVisibility(View.GONE);
            btn_floating.setVisibility(View.GONE);

    }

    public void setTheme() {
        // The Constants arrays hold colour resource ids, not colour values; they are resolved
        // through getResources().getColor further down.
        startColor = Constants.getStartColor()[themePosition];
        endColor = Constants.getEndColor()[themePosition];

        background.setBackgroundDrawable(Constants.getBGDrawable(25, getApplicationContext(), endColor));

        // Two-stop gradient with the start colour first, applied to both the title rectangle and
        // the badge oval.
        int[] colors = {getResources().getColor(Constants.getStartColor()[themePosition]), getResources().getColor(Constants.getEndColor()[themePosition])};

        // The casts assume bg_rect is a layer list whose layer with id rect is a gradient shape;
        // any other drawable type throws ClassCastException.
        LayerDrawable rectDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.bg_rect);
        GradientDrawable gdDrawable = (GradientDrawable) rectDrawable.findDrawableByLayerId(R.id.rect);
        gdDrawable.setColors(colors);

        txt_title.setBackgroundDrawable(rectDrawable);

        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.gradient_oval);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.oval);
        gradientDrawable.setColors(colors);
        txtTableNo.setBackgroundDrawable(layerDrawable);

    }

    private void init() {
        // The theme index falls back to 0 when the extra is absent.
        themePosition = getIntent().getIntExtra("theme_position", 0);
        table_no = getIntent().getStringExtra("tbl_no");
        multiplyNumber = getIntent().getStringExtra("multi_no");
        operation = getIntent().getStringExtra("operation");
        sign = getIntent().getStringExtra("sign");
        isCube = getIntent().getBooleanExtra("isCube", false);
        btn_practice = findViewById(R.id.btn_practice);
        btn_floating = findViewById(R.id.btn_floating);

        recyclerView = findViewById(R.id.recyclerView);
        background = findViewById(R.id.background);

        txt_title = findViewById(R.id.txt_title);
        txtTableNo = findViewById(R.id.table_no);

        txt_title.setText(operation);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        Log.e("table_no===", table_no + " ==" + multiplyNumber);

        // Both tbl_no and multi_no must be decimal integer strings; Integer.parseInt throws
        // NumberFormatException on null or non-numeric text, and the activity then fails to start.
        detailsAdapter = new DetailsAdapter(getApplicationContext(), Integer.parseInt(table_no), Integer.parseInt(multiplyNumber), sign);
        recyclerView.setAdapter(detailsAdapter);

        // setTheme must run after the views are bound, because it writes to background, txt_title
        // and txtTableNo.
        setTheme();

        // In cube mode the badge shows a generic power instead of the table number. The cube-root
        // sign gives X with superscript 3, the square sign gives X with superscript 2, and any
        // other sign is shown as is. sign must be non-null here, because equals is called on it.
        if (isCube) {
            if (sign.equals(getString(R.string.sign_cube_root))) {
                txtTableNo.setText(Html.fromHtml("X<sup><small>3</small></sup>"));
            } else if (sign.equals(getString(R.string.sign_square))) {
                txtTableNo.setText(Html.fromHtml("X<sup><small>2</small></sup>"));
            } else {
                txtTableNo.setText(sign);
            }
        } else {
            // Otherwise the badge joins the number and the sign, e.g. table 7 with sign × shows
            // 7×.
            txtTableNo.setText(table_no + sign);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
