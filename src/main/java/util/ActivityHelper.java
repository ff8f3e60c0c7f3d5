package util;

import android.app.Activity;

/** Steps taken on an activity when the app has just been unlocked. */
public final class ActivityHelper {

    /** The PIN keyboard is closed before the next screen opens. */
    public static void onUnlocked(Activity activity) {
        KeyboardHelper.hideKeyboard(activity);
    }
}
