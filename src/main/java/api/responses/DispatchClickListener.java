/*
 * Runs one of several click actions, chosen by an integer code fixed at construction, so one
 * listener class serves buttons on several screens. The constructor stores a target, which is the
 * activity or fragment to act on, and an arg, which is the view, string or intent the action
 * needs. onClick switches on actionType and casts both fields to the types that case expects, so a
 * mismatched pairing fails with a ClassCastException only when the click happens. Codes 0 to 6
 * each have their own case, and every other value falls through to the PIN-unlock branch.
 */
package api.responses;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.handlers.SettingsButtonRunnable;

import com.lorsatix.cybersecure.android.SSOActivity;
import com.lorsatix.cybersecure.android.fragments.otp.OTPFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DownloadQRFragment;
import com.lorsatix.cybersecure.android.fragments.settings.SettingsFragment;
import com.lorsatix.cybersecure.android.fragments.unlock.UnlockFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.caldefen.android.vtap.VTapInterface;

import vtap.VTapManager;

/** Click listener shared by several screens; {@link #actionType} selects what a click does. */
public final class DispatchClickListener implements android.view.View.OnClickListener {

    /**
     * Selects the onClick branch: 0 loads an SSO deep link, 1 copies an OTP, 2 starts an intent, 3
     * toggles password visibility, 4 opens a URL, 5 sends troubleshooting logs, 6 starts biometric
     * unlock, and any other value checks a PIN.
     */
    public final int actionType;
    /**
     * Per-action payload whose runtime type must match what the selected case casts it to: a
     * String, TextView, Intent, EditText or Button.
     */
    public final Object arg;
    /**
     * Activity or fragment the action works on, cast per case just like arg.
     */
    public final Object target;

    public DispatchClickListener(Object target, int actionType, Object arg) {
        this.actionType = actionType;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.actionType) {
            case 0:
                final SSOActivity ssoActivity = (SSOActivity) this.target;
                final String deepLink = (String) this.arg;
                // The literal text "null" is rejected along with null and empty, so any of the
                // three closes the activity instead of loading the WebView.
                if (deepLink != null && !deepLink.isEmpty() && !deepLink.equals("null")) {
                    ((WebView) ssoActivity.findViewById(R.id.wv_deeplink)).loadUrl(deepLink);
                    break;
                }
                ssoActivity.finish();
                break;
            case 1:
                final com.lorsatix.cybersecure.android.fragments.otp.OTPFragment oTPFragment =
                        (com.lorsatix.cybersecure.android.fragments.otp.OTPFragment)
                                this.target;
                // Spaces are stripped before copying, so a code shown as "123 456" goes to the
                // clipboard as "123456", and the toast shows the stripped value.
                String replace = ((TextView) this.arg).getText().toString().replace(" ", "");
                ClipboardManager clipboardManager =
                        (ClipboardManager)
                                oTPFragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("csec-otp", replace));
                Toast.makeText(
                                oTPFragment.getActivity(),
                                replace + " copied to clipboard.",
                                Toast.LENGTH_SHORT)
                        .show();
                break;
            case 2:
                final AppCompatActivity activity = (AppCompatActivity) this.target;
                activity.startActivity((Intent) this.arg);
                break;
            case 3:
                final ProvisionFragment provisionFragment =
                        (ProvisionFragment)
                                this.target;
                final EditText editText = (EditText) this.arg;
                // Compares against the shared singleton instance, so only a field masked with
                // PasswordTransformationMethod.getInstance() is unmasked; any other state counts
                // as visible and gets masked.
                if (editText.getTransformationMethod()
                        == PasswordTransformationMethod.getInstance()) {
                    editText.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                    // Keeps the cursor after the last character, so further typing appends after
                    // the switch.
                    editText.setSelection(editText.getText().length());
                    // While the text is visible, the fragment's runnable is scheduled for 5000 ms
                    // later on its UI handler; the masking branch removes it, so it cannot fire
                    // after the user has hidden the text again.
                    provisionFragment.uiThreadHandler.postDelayed(provisionFragment.uiThreadRunny, 5000L);
                    break;
                } else {
                    editText.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    editText.setSelection(editText.getText().length());
                    provisionFragment.uiThreadHandler.removeCallbacks(provisionFragment.uiThreadRunny);
                    break;
                }
            case 4:
                final DownloadQRFragment downloadQRFragment = (DownloadQRFragment) this.target;
                final String charSequence = ((TextView) this.arg).getText().toString();
                // The TextView's text is parsed as a URI and handed to whatever handles
                // ACTION_VIEW; the fragment's activity launches it, so the fragment must be
                // attached.
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(charSequence));
                downloadQRFragment.getActivity().startActivity(intent);
                break;
            case 5:
                final SettingsFragment settingsFragment = (SettingsFragment) this.target;
                final Button button = (Button) this.arg;
                // The button and the host's menu items are disabled before the send call, and that
                // call returns its result code directly on the click thread.
                button.setEnabled(false);
                settingsFragment.mainActivity.setMenuItemsEnabled(false);
                final VTapManager vTapManager = VTapManager.getInstance(view.getContext());
                int success = ((VTapInterface) vTapManager.primary).sendTroubleshootingLogs();
                // The logs count as sent only for result code 40502
                boolean logsSent = success == 40502;
                settingsFragment.mainActivity.setMenuItemsEnabled(false);
                // Both outcomes show an alert whose action is a SettingsButtonRunnable for this
                // fragment and button, with mode 0 on success and 1 on failure.
                if (logsSent) {
                    settingsFragment.uiHelper.showAlert(
                            settingsFragment.mainActivity,
                            settingsFragment.getString(R.string.success),
                            settingsFragment.getString(R.string.alert_troubleshooting_logs),
                            false,
                            new SettingsButtonRunnable(settingsFragment, button, 0));
                } else {
                    settingsFragment.uiHelper.showAlert(
                            settingsFragment.mainActivity,
                            settingsFragment.getString(R.string.error),
                            settingsFragment.getString(R.string.alert_troubleshooting_logs_fail),
                            false,
                            new SettingsButtonRunnable(settingsFragment, button, 1));
                }
                // Menu items are re-enabled once the alert is shown, while the button stays
                // disabled in this method.
                settingsFragment.mainActivity.setMenuItemsEnabled(true);
                break;
            case 6:
                ((UnlockFragment) this.target).authenticateWithBiometrics((String) this.arg);
                break;
            default:
                // The entered PIN must be non-empty and at least 6 characters long before it is
                // checked; for example "12345" goes straight to the invalid-PIN alert without any
                // check.
                final UnlockFragment unlockFragment = (UnlockFragment) this.target;
                final EditText editText2 = (EditText) this.arg;
                if (!TextUtils.isEmpty(editText2.getText()) && editText2.getText().length() >= 6) {
                    final VTapManager vTapManager2 = VTapManager.getInstance(unlockFragment.getContext());
                    if (vTapManager2.checkPin(editText2.getText().toString())) {
                        unlockFragment.navigateAfterUnlock();
                        break;
                    } else {
                        // A wrong PIN clears the field before the alert, whereas a PIN that is too
                        // short leaves its text in place.
                        editText2.setText("");
                        unlockFragment.uiHelper.showAlert(
                                unlockFragment.activity,
                                unlockFragment.getString(R.string.error),
                                unlockFragment.getString(R.string.invalid_pin),
                                false,
                                null);
                        break;
                    }
                } else {
                    unlockFragment.uiHelper.showAlert(
                            unlockFragment.activity,
                            unlockFragment.getString(R.string.error),
                            unlockFragment.getString(R.string.invalid_pin),
                            false,
                            null);
                    break;
                }
        }
    }
}
