package push;

import com.caldefen.android.vtap.PNSType;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;

/**
 * Kind 1: the push token could not be registered with the token server (result: its result code); the provisioning
 * ends as a soft failure with that code.
 */
public final class PushRegistrationRunnable implements Runnable {
    public final ProvisionTokenFragment fragment;
    public final PNSType pnsType;
    public final String token;
    public final int result;
    public final int kind;

    public PushRegistrationRunnable(ProvisionTokenFragment fragment, PNSType pnsType, String token, int result, int kind) {
        this.fragment = fragment;
        this.pnsType = pnsType;
        this.token = token;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                fragment.handleSoftFailure(result);
        }
    }
}
