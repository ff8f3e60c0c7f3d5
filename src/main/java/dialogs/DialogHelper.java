package dialogs;

import android.app.Activity;
import android.app.AlertDialog;

/** The app's alert and confirmation dialogs. */
public final class DialogHelper {

    /**
     * An alert with one OK button; onOk (may be null) runs when it is pressed. cancelable lets back or a tap outside
     * close it without running onOk.
     */
    public static AlertDialog showAlert(Activity activity, String title, String message, Boolean cancelable, Runnable onOk) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable != null && cancelable)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    d.dismiss();
                    if (onOk != null) {
                        onOk.run();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** A question with a yes and a no button (their texts as string resources); each runs its action. */
    public static AlertDialog showConfirm(Activity activity, String message, int yesText, int noText, Runnable onYes, Runnable onNo) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yesText, (d, which) -> {
                    d.dismiss();
                    if (onYes != null) {
                        onYes.run();
                    }
                })
                .setNegativeButton(noText, (d, which) -> {
                    d.dismiss();
                    if (onNo != null) {
                        onNo.run();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
