package com.caldefen.android.secure.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;

import com.lorsatix.cybersecure.android.uat.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The secure keypad field: a touch shows the SDK's keypad, and a numeric field takes digits only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VKSecureEditTextTest {
    private VKSecureEditText field;
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VKeySecureKeypad.numbersLayout = R.xml.vk_keyboard_numbers;
        VKeySecureKeypad.setEnableKeyboard(true);
        field = new VKSecureEditText(activity);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.keyboardListener = errors::add;
        activity.setContentView(field);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void touchShowsTheKeypad() {
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(field.popupWindow.isShowing());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void nonDigitIsClearedAndReportedOnce() {
        field.setText("12a");
        assertEquals("", field.getText().toString());
        field.setText("4x");
        field.setText("42");

        assertEquals("42", field.getText().toString());
        assertEquals(List.of(VKeySecureKeypad.INVALID_CHARACTER_ERROR), errors);
    }
}
