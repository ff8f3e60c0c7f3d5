/*
 * Lets the keyboard's Done action submit a provisioning form by hiding the keyboard and clicking
 * the form's button, but only while that button is enabled. Mode 0 treats the fragment as
 * Provision2FAFragment and takes its activity. Any other mode treats it as
 * ProvisionPhoneVerificationFragment and takes its loginActivity. Returning true consumes the
 * action. Returning false leaves other actions, or a disabled button, to the editor's default
 * handling.
 */
package app.provision.callbacks;

import util.KeyboardUtils;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.fragments.provisioning.Provision2FAFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPhoneVerificationFragment;

public final class ImeDoneActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final Fragment fragment;
    public final Button button;


    public ImeDoneActionListener(Fragment fragment, Button button, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (this.mode) {
            case 0: {
                // This cast throws ClassCastException if a mode-0 listener was built with any
                // other fragment type.
                Provision2FAFragment provision2FAFragment = (Provision2FAFragment) fragment;
                // "Done" on the keyboard submits through the enabled button
                if (actionId == EditorInfo.IME_ACTION_DONE && button.isEnabled()) {
                    KeyboardUtils.hideKeyboard(provision2FAFragment.activity);
                    // performClick runs the button's own click listener, so the submit logic lives
                    // only in that listener.
                    button.performClick();
                    return true;
                }
                return false;
            }
            default: {
                ProvisionPhoneVerificationFragment phoneVerificationFragment = (ProvisionPhoneVerificationFragment) fragment;
                if (actionId == EditorInfo.IME_ACTION_DONE && button.isEnabled()) {
                    KeyboardUtils.hideKeyboard(phoneVerificationFragment.loginActivity);
                    button.performClick();
                    return true;
                }
                return false;
            }
        }
    }


}
