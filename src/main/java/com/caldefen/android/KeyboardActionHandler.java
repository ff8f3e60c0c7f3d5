/*
 * Turns keyboard key events into two callbacks for subclasses, using a Handler on the constructing
 * thread's Looper. Any key other than shift goes straight to onKeyHold. Two shift presses within
 * 200 ms go to onKeyTap. A single shift press is held back for 200 ms in repeatTask and delivered
 * through runPending as onKeyHold, unless another key cancels it first. currentKey, pending and
 * lastPressTime carry this state between calls.
 */
package com.caldefen.android;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;

public abstract class KeyboardActionHandler implements
KeyboardView.OnKeyboardActionListener {

    private int currentKey;
    private int[] currentCodes;
    /**
     * True while a deferred onKeyHold for currentKey may still fire; firePendingKey checks it
     * before calling.
     */
    private boolean pending;

    /**
     * Only a press that starts a delay updates this field, so a third quick press is measured from
     * the first. For example, with presses at 0, 150 and 300 ms, the second gives a tap and the
     * third (300 ms after 0) starts a new delay.
     */
    private long lastPressTime=0;
    private final long repeatDelay = 200L;
    private final Handler handler = new Handler();

    private final Runnable repeatTask = new DispatchRunnable(4,this);

    /**
     * Static entry point that lets code outside this class fire the deferred key for the given
     * handler.
     */
    public static void runPending(KeyboardActionHandler target){
        target.firePendingKey();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        currentKey = primaryCode;
        currentCodes = keyCodes;

        if (primaryCode != Keyboard.KEYCODE_SHIFT) {
            pending = true;
            // Cancels any shift still waiting, so it is not delivered after this new key.
            handler.removeCallbacks(repeatTask);
            onKeyHold(currentKey);
        } else {
            long pressTime = System.currentTimeMillis();

            // a second press within the delay cancels the pending dispatch
            if(pressTime - lastPressTime < repeatDelay){
                pending = false;
                handler.removeCallbacks(repeatTask);
                onKeyTap(currentKey);
            }else{
                pending = true;
                // Delivered after 200 ms unless another shift arrives first; presses at 0 ms and
                // 150 ms give one onKeyTap and no onKeyHold.
                handler.postDelayed(repeatTask, 200L);
                lastPressTime=pressTime;
            }
        }
    }

    private void firePendingKey() {
        if (pending)
            onKeyHold(currentKey);
    }

    public abstract void onKeyHold(int primaryCode);

    public abstract void onKeyTap(int primaryCode);

    @Override
    public void onPress(int primaryCode) {}

    @Override
    public void onRelease(int primaryCode) {}

    @Override
    public void onText(CharSequence text) {}

    @Override
    public void swipeDown() {}

    @Override
    public void swipeLeft() {}

    @Override
    public void swipeRight() {}

    @Override
    public void swipeUp() {}
}
