/*
 * Checks, under Robolectric, that initSoundPlay followed by soundplay plays R.raw.bee on the
 * player's SoundPool, read through the package-visible msoundpool field.
 */
package com.ralmerex.Main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralmerex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayTest {
    @Test
    public void playsTheBeep() {
        soundPlay sound = new soundPlay(RuntimeEnvironment.getApplication());
        sound.initSoundPlay();
        sound.soundplay();
        assertTrue(shadowOf(sound.msoundpool).wasResourcePlayed(R.raw.bee));
    }
}
