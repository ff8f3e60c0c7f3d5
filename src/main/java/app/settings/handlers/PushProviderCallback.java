/*
 * Receives a push token and registers it with the SwitchPushProviderFragment of the parent toggle
 * listener. The type value picks the provider: 0 gives PNSType.HMS and anything else gives
 * PNSType.FCM. PushProviderToggleListener creates type 0 when the switch is checked and type 1
 * when it is unchecked.
 */
package app.settings.handlers;

import app.security2.StringCallback;

import com.lorsatix.cybersecure.android.fragments.settings.SwitchPushProviderFragment;
import com.caldefen.android.vtap.PNSType;

public final class PushProviderCallback implements StringCallback {
    public final PushProviderToggleListener parent;

    public PushProviderCallback(PushProviderToggleListener parent, int type) {
        this.type = type;
        this.parent = parent;
    }
    public final int type;
    @Override
    public final void onResult(String token) {
        switch (this.type) {
            case 0: {
                SwitchPushProviderFragment.registerPushToken(parent.fragment, token, PNSType.HMS);
                return;
            }
            default: {
                SwitchPushProviderFragment.registerPushToken(parent.fragment, token, PNSType.FCM);
                return;
            }
        }
    }
}
