/*
 * Checks the settings screen both ways. Its controls must show the defaults and then whatever is
 * stored in myPrefs, and each click or seek-bar move must write its key at once. It also reaches
 * settings through the levels screen's popup menu. Each test opens settings from a fresh home, so
 * values written beforehand are what the screen reads.
 */
package com.ralsavan.mathstable;

import static com.ralsavan.mathstable.Screens.home;
import static com.ralsavan.mathstable.Screens.open;
import static com.ralsavan.mathstable.Screens.prefs;
import static com.ralsavan.mathstable.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static boolean checked(SettingActivity settings, int id) {
        return ((CompoundButton) settings.findViewById(id)).isChecked();
    }

    @Test
    public void gearShowsDefaultsThenSavedChoices() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The music volume is set to 4 before opening, so the volume bar must start at 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        SettingActivity settings = open(home(), R.id.btn_setting);
        // With nothing stored, these are the selected defaults: auto play, range 20, explain,
        // sound, vibrate and easy.
        for (int id : new int[]{R.id.check_auto_play, R.id.range_20, R.id.rd_explain, R.id.switch_sound,
                R.id.switch_vibrate, R.id.rd_easy}) {
            assertTrue(checked(settings, id));
        }
        assertEquals(0, ((SeekBar) settings.findViewById(R.id.seeker_speech_speed)).getProgress());
        assertEquals(4, ((SeekBar) settings.findViewById(R.id.seeker_phone_volume)).getProgress());

        // Written before the second opening, so that screen must show them.
        prefs().edit().putBoolean("auto_play", false).putInt("multi_no", 10).putString("format", "Read Yourself")
                .putString("type", "Medium").putFloat("speech_rate", 1.5f).putBoolean("isSound", false)
                .putBoolean("isVibration", false).commit();
        settings = open(home(), R.id.btn_setting);
        for (int id : new int[]{R.id.range_10, R.id.rd_read_yourSelf, R.id.rd_medium}) {
            assertTrue(checked(settings, id));
        }
        for (int id : new int[]{R.id.check_auto_play, R.id.switch_sound, R.id.switch_vibrate}) {
            assertFalse(checked(settings, id));
        }
        // The stored rate 1.5 shows as 15, and the next test's progress 12 stores 1.2, so the bar
        // counts tenths of the rate.
        assertEquals(15, ((SeekBar) settings.findViewById(R.id.seeker_speech_speed)).getProgress());
    }

    @Test
    public void eachChangeIsSavedAtOnce() throws Exception {
        SettingActivity settings = open(home(), R.id.btn_setting);
        for (int id : new int[]{R.id.check_auto_play, R.id.range_10, R.id.rd_simple, R.id.rd_hard,
                R.id.switch_sound, R.id.switch_vibrate}) {
            // Each click flips or selects one choice: auto play, sound and vibrate turn off, and
            // range 10, simple and hard are picked.
            settings.findViewById(id).performClick();
        }
        ((SeekBar) settings.findViewById(R.id.seeker_speech_speed)).setProgress(12);
        ((SeekBar) settings.findViewById(R.id.seeker_phone_volume)).setProgress(3);

        SharedPreferences prefs = prefs();
        assertFalse(prefs.getBoolean("auto_play", true));
        assertEquals(10, prefs.getInt("multi_no", 0));
        assertEquals("Simple", prefs.getString("format", null));
        assertEquals("Hard", prefs.getString("type", null));
        assertFalse(prefs.getBoolean("isSound", true));
        assertFalse(prefs.getBoolean("isVibration", true));
        // Floats are compared within 0.001, since 1.2 is not exact as a float.
        assertEquals(1.2f, prefs.getFloat("speech_rate", 0), 0.001);
        assertEquals(3, prefs.getInt("phone_volume", 0));
        AudioManager audio = (AudioManager) settings.getSystemService(Context.AUDIO_SERVICE);
        // The volume bar changes the music stream itself as well as the stored value.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Picking range 20 after 10 overwrites multi_no with 20.
        settings.findViewById(R.id.range_20).performClick();
        assertEquals(20, prefs.getInt("multi_no", 0));
        settings.findViewById(R.id.btn_back).performClick();
        // The back button finishes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void levelMenuOpensSettings() throws Exception {
        LevelActivity levels = open(home(), R.id.btn_addition);
        levels.findViewById(R.id.btn_level_type).performClick();
        ShadowPopupMenu menu = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // The menu's listener is called directly with the setting item, just as a tap on it would.
        menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.setting));
        Intent intent = shadowOf(levels).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is launched to confirm that settings shows its scroll view.
        assertTrue(start(intent).findViewById(R.id.scrollView).isShown());
    }
}
