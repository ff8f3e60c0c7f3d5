/*
 * Receives a push token and registers it with the provisioning fragment, and the action code
 * chooses the token kind and what happens if registration fails. Actions 0 and 1 are first
 * attempts that, on failure, fetch a token from the other source and chain a new callback with
 * action 2 or 3. Those two register once and ignore the result, so a chain makes at most two
 * attempts.
 */
package app.provision.callbacks;

import app.security2.FcmTokenFetcher;
import app.security2.StringCallback;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;
import com.caldefen.android.vtap.PNSType;

public final class ProvisionTokenCallback implements StringCallback {
    public final int action;
    public final ProvisionTokenFragment fragment;

    public ProvisionTokenCallback(ProvisionTokenFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String token) {
        switch (action) {
            case 0:
                // FCM path
                ProvisionTokenFragment thisFragment = fragment;
                // On false, the helper fetches a new token, and action 2 registers it as
                // PNSType.HMS.
                if (!thisFragment.registerPushToken(token, PNSType.FCM)) {
                    thisFragment.provisioningHelper.fetchTokenAsync(
                            new ProvisionTokenCallback(thisFragment, 2));
                    return;
                }
                break;
            case 1:
                // HMS path
                ProvisionTokenFragment thisFragment1 = fragment;
                if (thisFragment1.registerPushToken(token, PNSType.HMS)) {
                    // Success
                } else {
                    FcmTokenFetcher.fetchToken(
                            new ProvisionTokenCallback(thisFragment1, 3));
                }
                break;
            case 2:
                // HMS fallback
                ProvisionTokenFragment thisFragment2 = fragment;
                thisFragment2.registerPushToken(token, PNSType.HMS);
                break;
            default:
                // FCM fallback
                ProvisionTokenFragment thisFragment3 = fragment;
                thisFragment3.registerPushToken(token, PNSType.FCM);
                break;
        }
    }
}
