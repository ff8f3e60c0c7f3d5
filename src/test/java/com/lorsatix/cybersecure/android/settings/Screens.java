package com.lorsatix.cybersecure.android.settings;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorsatix.cybersecure.android.AppTestSupport;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Drives an activity's screens as a user does, waiting for the server's replies on the main thread. */
final class Screens {
    final FragmentActivity activity;
    final int container;
    /** The dialog on top before the last tap (one a previous screen left open): not an answer to the tap. */
    private Dialog before;

    Screens(FragmentActivity activity, int container) {
        this.activity = activity;
        this.container = container;
        settle();
    }

    Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        settle();
    }

    void tap(int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            fail("no view " + activity.getResources().getResourceEntryName(id) + " on " + current());
        }
        before = ShadowDialog.getLatestDialog();
        view.performClick();
        settle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs what the main thread has queued, including replies the server has already sent. */
    void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on, so delayed work (polls, countdowns) comes due. */
    void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    void waitFor(String what, BooleanSupplier condition) {
        AppTestSupport.waitFor(what, () -> "; screen is " + current() + ", dialog " + dialogMessage(), condition);
    }

    <T extends Fragment> T waitForScreen(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(current()));
        return type.cast(current());
    }

    /** The message of the dialog on top that came after the last tap, or null when none shows. */
    String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog == before || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    String waitForDialog() {
        waitFor("a dialog", () -> dialogMessage() != null);
        return dialogMessage();
    }

}
