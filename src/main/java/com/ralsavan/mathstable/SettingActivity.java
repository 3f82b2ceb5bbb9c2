/*
 * Lets the user change app-wide settings stored in the private "myPrefs" SharedPreferences file,
 * and sets the phone's media volume directly. onCreate applies the language and inflates the
 * layout, then init reads every stored value and puts each widget into the matching state. Only
 * after that does setClick attach the listeners, so restoring the saved state never writes
 * anything back. From then on, each listener writes its own key through the one shared editor the
 * moment its control changes. The test screen reads one of these keys, multi_no, as its step
 * count.
 */
package com.ralsavan.mathstable;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsavan.mathstable.utils.Constants;

public class SettingActivity extends AppCompatActivity {

    ImageView btn_back;
    CheckBox check_auto_play;
    RadioGroup rg_range, rg_main, tbl_type;
    RadioButton range_10, range_20, rd_simple, rd_explain, rd_read_yourSelf, rd_easy, rd_medium, rd_difficult;
    ScrollView scrollView;

    SharedPreferences pref;
    /**
     * One editor is created in init and reused by every listener. Each put is followed by apply,
     * which saves asynchronously and does not block the UI thread.
     */
    SharedPreferences.Editor editor;
    /**
     * These fields mirror the stored preference values and are refreshed by the listeners before
     * each write.
     */
    boolean isAutoPlay, isSound, isVibrate;
    int multiplyNumber, phoneVolume;
    float speechRate;
    String format, level_type;

    SeekBar seek_speech_speed, seek_phone_volume;
    Switch soundSwitch, vibrateSwitch;
    AudioManager audioManager;
    RelativeLayout app_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the language call.
        Constants.setDefaultLanguage(this);
        setContentView(R.layout.activity_setting);

        // init must run before setClick. Otherwise the setChecked and setProgress calls in init
        // would fire the listeners and write defaults back, and the volume listener would call
        // audioManager before init assigns it.
        init();
        setClick();

    }

    private void setClick() {
        check_auto_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isAutoPlay = b;
                // Saves the checkbox state under auto_play, which init reads with a default of
                // true.
                setSharedPreference(isAutoPlay);
            }
        });

        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                RadioButton radioButton = radioGroup.findViewById(selectedId);

                // The stored type is the checked button's visible text, not its id. init later
                // compares it with the easy, medium and hard strings to restore the selection.
                String level = radioButton.getText().toString();
                setTypeSharedPreference(level);
            }
        });

        rg_range.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                RadioButton radioButton = radioGroup.findViewById(selectedId);
                // The match is on button text against the range strings. If neither matches,
                // multiplyNumber keeps its earlier value and that value is saved again.
                if (radioButton.getText().toString().equals(getString(R.string.range_10))) {
                    multiplyNumber = 10;
                } else if (radioButton.getText().toString().equals(getString(R.string.range_20))) {
                    multiplyNumber = 20;
                }
                editor.putInt("multi_no", multiplyNumber);
                editor.apply();
                editor.apply();
            }
        });

        tbl_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The format is saved as the text of a string resource, and init compares against
                // the same three resources when restoring.
                if (checkedId == R.id.rd_simple) {
                    format = getString(R.string.simple_format);
                } else if (checkedId == R.id.rd_explain) {
                    format = getString(R.string.explain_format);
                } else if (checkedId == R.id.rd_read_yourSelf) {
                    format = getString(R.string.yourself);
                }
                editor.putString("format", format);
                editor.apply();
                editor.apply();
            }
        });

        seek_speech_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                speechRate = progress / 10;
                // The rate is saved as tenths of the bar position, so progress 15 stores 1.5. init
                // reverses this by multiplying by 10.
                editor.putFloat("speech_rate", progress / 10.0F);
                editor.apply();
                editor.apply();
                Log.e("speechRate", progress / 10.0F + "  " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        seek_phone_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                // init sets the bar's maximum to the media stream's maximum, so each progress step
                // is one volume step. Passing flag 0 changes the volume without showing the system
                // volume panel.
                phoneVolume = progressValue;
                editor.putInt("phone_volume", phoneVolume);
                editor.apply();
                editor.apply();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, phoneVolume, 0);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isSound = b;
                // Saved under isSound, which init reads with a default of true.
                editor.putBoolean("isSound", isSound);
                editor.apply();
                editor.apply();
            }
        });

        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isVibrate = b;
                // The key here is isVibration, not the field name. It must match the key read in
                // init.
                editor.putBoolean("isVibration", isVibrate);
                editor.apply();
                editor.apply();
            }
        });
    }

    private void init() {
        // This is the same file name and mode the test screen opens, so keys written here are read
        // there.
        pref = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        editor = pref.edit();

        isAutoPlay = pref.getBoolean("auto_play", true);
        // A value of 0 means nothing was stored yet, and the range check below treats it like 20.
        multiplyNumber = pref.getInt("multi_no", 0);
        format = pref.getString("format", null);
        // 0.0 means no rate was stored, and it puts the speech bar at position 0.
        speechRate = pref.getFloat("speech_rate", 0.0f);
        level_type = pref.getString("type", null);
        isSound = pref.getBoolean("isSound", true);
        isVibrate = pref.getBoolean("isVibration", true);

        btn_back = findViewById(R.id.btn_back);
        check_auto_play = findViewById(R.id.check_auto_play);
        rg_range = findViewById(R.id.rg_range);
        tbl_type = findViewById(R.id.tbl_type);
        range_10 = findViewById(R.id.range_10);
        range_20 = findViewById(R.id.range_20);
        rd_explain = findViewById(R.id.rd_explain);
        rd_simple = findViewById(R.id.rd_simple);
        rd_read_yourSelf = findViewById(R.id.rd_read_yourSelf);
        seek_phone_volume = findViewById(R.id.seeker_phone_volume);
        seek_speech_speed = findViewById(R.id.seeker_speech_speed);
        scrollView = findViewById(R.id.scrollView);
        soundSwitch = findViewById(R.id.switch_sound);
        vibrateSwitch = findViewById(R.id.switch_vibrate);
        rg_main = findViewById(R.id.rg_main);
        rd_easy = findViewById(R.id.rd_easy);
        rd_medium = findViewById(R.id.rd_medium);
        rd_difficult = findViewById(R.id.rd_hard);
        app_bar = findViewById(R.id.app_bar);

        // The app bar always uses the first theme colour pair, at index 0.
        int startColor = Constants.getStartColor()[0];
        int endColor = Constants.getEndColor()[0];
        app_bar.setBackgroundDrawable(Constants.getDrawable(getApplicationContext(), startColor, endColor));

        // An unset type falls back to the easy label, so a level button is pre-selected. A stored
        // label that matches none of the three leaves all three unchecked.
        if (TextUtils.isEmpty(level_type)) {
            level_type = getString(R.string.easy);
        }

        if (level_type.equals(getString(R.string.easy))) {
            rd_easy.setChecked(true);
        } else if (level_type.equals(getString(R.string.medium))) {
            rd_medium.setChecked(true);
        } else if (level_type.equals(getString(R.string.hard))) {
            rd_difficult.setChecked(true);
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Both 20 and the unset value 0 check the 20 button. Only another stored value, such as
        // 10, checks the 10 button.
        if (multiplyNumber == 20 || multiplyNumber == 0) {
            range_20.setChecked(true);
        } else {
            range_10.setChecked(true);
        }

        // With no stored format, the explain option is shown as selected.
        if (TextUtils.isEmpty(format)) {
            rd_explain.setChecked(true);
        } else if (format.equals(getString(R.string.simple_format))) {
            rd_simple.setChecked(true);
        } else if (format.equals(getString(R.string.explain_format))) {
            rd_explain.setChecked(true);
        } else if (format.equals(getString(R.string.yourself))) {
            rd_read_yourSelf.setChecked(true);
        }

        AudioManager am =
                (AudioManager) getSystemService(AUDIO_SERVICE);

        // The volume bar reflects the live media volume, not the phone_volume key the listener
        // saves.
        int music_volume_level = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volume_max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Log.e("volume_level==", volume_max + "   " + music_volume_level);

        // The maximum is set before the progress, so the current volume lies inside the device's
        // range when it is applied.
        seek_phone_volume.setMax(volume_max);

        check_auto_play.setChecked(isAutoPlay);
        // Reverses the tenths encoding, so a stored 1.5 puts the bar at 15.
        seek_speech_speed.setProgress((int) (speechRate * 10));
        seek_phone_volume.setProgress(music_volume_level);
        // This instance is the one the volume listener uses; it is assigned after setProgress,
        // which is why listeners are attached later.
        audioManager = ((AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE));

        soundSwitch.setChecked(isSound);
        vibrateSwitch.setChecked(isVibrate);


    }

    /**
     * Saves the level label under the type key. It is called from the level radio group's
     * listener.
     */
    public void setTypeSharedPreference(String stringType) {
        editor.putString("type", stringType);
        editor.apply();
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Saves the auto-play flag. The parameter shadows the field of the same name.
     */
    public void setSharedPreference(Boolean isAutoPlay) {
        editor.putBoolean("auto_play", isAutoPlay);
        editor.apply();
        editor.apply();
    }
}
