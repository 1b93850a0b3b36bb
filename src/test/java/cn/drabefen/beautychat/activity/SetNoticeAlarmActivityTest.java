/*
 * Checks that the sound and vibrate switches on the notice alarm screen keep their state across
 * openings. Turning sound on must play the tone once, and turning vibration on must vibrate with a
 * set pattern. `open` reaches the screen through settings each time. A media info provider records
 * every source given to a media player, so the test can count how many times the tone plays.
 */
package cn.drabefen.beautychat.activity;

import static cn.drabefen.beautychat.activity.RegisterActivityTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;

public class SetNoticeAlarmActivityTest extends AppTestCase {

    private static SetNoticeAlarmActivity open() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.set_notice_alarm);
        return next(setting, SetNoticeAlarmActivity.class);
    }

    @Test
    public void theSwitchesKeepTheirStateAndTurningOnPlaysTheToneAndVibrates() {
        List<DataSource> played = new ArrayList<>();
        // Each data source a player is given is recorded, and a 300 ms duration with no
        // preparation delay is returned. The size of `played` is therefore the number of tones
        // loaded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        SetNoticeAlarmActivity alarm = open();
        ToggleButton voice = alarm.findViewById(R.id.voice_set_btn);
        ToggleButton shake = alarm.findViewById(R.id.shake_set_btn);
        // Both switches start on.
        assertTrue(voice.isChecked() && shake.isChecked());
        voice.performClick();
        shake.performClick();

        // Reopening shows the saved state: both switches off.
        alarm = open();
        voice = alarm.findViewById(R.id.voice_set_btn);
        shake = alarm.findViewById(R.id.shake_set_btn);
        assertFalse(voice.isChecked() || shake.isChecked());
        // Turning the switches off must not play anything.
        assertEquals(0, played.size());
        voice.performClick();
        shake.performClick();
        // Only the sound switch plays, once. The shake switch vibrates with a pattern of 100 and
        // then 500.
        assertEquals(1, played.size());
        Vibrator vibrator = (Vibrator) alarm.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {100, 500}, shadowOf(vibrator).getPattern());
        // The switch just turned on stays on when the screen is opened again.
        assertTrue(open().<ToggleButton>findViewById(R.id.voice_set_btn).isChecked());
    }
}
