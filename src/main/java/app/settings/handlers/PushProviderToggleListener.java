/*
 * Starts push-token retrieval when the provider switch changes, and both paths hand the token to a
 * PushProviderCallback. When checked, it fetches through the fragment's pushRegistrar and
 * registers the token as HMS. When unchecked, it fetches through FcmTokenFetcher and registers it
 * as FCM.
 */
package app.settings.handlers;

import android.view.View;
import android.widget.CompoundButton;

import app.security2.FcmTokenFetcher;

import com.lorsatix.cybersecure.android.fragments.settings.SwitchPushProviderFragment;

/** Click listener for when the push notification token switch is being toggled */
public final class PushProviderToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SwitchPushProviderFragment fragment;

    public PushProviderToggleListener(SwitchPushProviderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The spinner is shown and the switch disabled before the fetch starts, so no second
        // toggle can be made while one is pending. PushProviderRunnable type 3 reverses both.
        fragment.spinner.setVisibility(View.VISIBLE);
        if (isChecked) {
            fragment.pushSwitch.setEnabled(false);
            fragment.pushRegistrar.fetchTokenAsync(new PushProviderCallback(this, 0));
        } else {
            fragment.pushSwitch.setEnabled(false);
            FcmTokenFetcher.fetchToken(new PushProviderCallback(this, 1));
        }
    }
}
