/*
 * Wraps an AlertDialog in a DialogFragment. onCreateDialog returns the assigned dialog; if none is
 * assigned, it turns off dialog display and returns a blank dialog built from the host activity.
 * Cancellation is forwarded to the optional cancelListener.
 */
package parcel.keys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import z4.Preconditions;

public class AlertDialogFragment extends DialogFragment {
  public AlertDialog dialog;
  public DialogInterface.OnCancelListener cancelListener;
  public AlertDialog fallbackDialog = null;

  public AlertDialogFragment() {}

  /**
   * The int argument is ignored; this behaves like the no-argument constructor.
   */
  public AlertDialogFragment(int i) {}

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    DialogInterface.OnCancelListener cancelListener = this.cancelListener;
    if (cancelListener != null) {
      cancelListener.onCancel(dialogInterface);
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog currentDialog = this.dialog;
    if (currentDialog == null) {
      // No dialog supplied: hide it and fall back to an empty one.
      setShowsDialog(false);
      // The blank dialog is built once and returned again on later onCreateDialog calls.
      if (this.fallbackDialog == null) {
        Activity activity = getActivity();
        Preconditions.checkNotNull(activity);
        fallbackDialog = new AlertDialog.Builder(activity).create();
      }
      return this.fallbackDialog;
    }
    return currentDialog;
  }
}
