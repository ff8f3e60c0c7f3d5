package com.caldefen.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The secure keyboard's key handling: shift waits 200 ms for a second press (a tap), other keys are held at once. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardActionHandlerTest {

    private static final class Recorder extends KeyboardActionHandler {
        final List<String> events = new ArrayList<>();

        @Override
        public void onKeyHold(int primaryCode) {
            events.add("hold " + primaryCode);
        }

        @Override
        public void onKeyTap(int primaryCode) {
            events.add("tap " + primaryCode);
        }
    }

    @Test
    public void shiftIsHeldAfterTheDelayOrTappedOnAQuickSecondPress() throws InterruptedException {
        Recorder keys = new Recorder();
        keys.onKey('a', new int[]{'a'});
        assertEquals(List.of("hold 97"), keys.events);

        keys.events.clear();
        keys.onKey(Keyboard.KEYCODE_SHIFT, null);
        assertEquals(List.of(), keys.events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("hold " + Keyboard.KEYCODE_SHIFT), keys.events);

        keys.events.clear();
        Thread.sleep(250); // the handler times presses by the wall clock
        keys.onKey(Keyboard.KEYCODE_SHIFT, null);
        keys.onKey(Keyboard.KEYCODE_SHIFT, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("tap " + Keyboard.KEYCODE_SHIFT), keys.events);
    }
}
