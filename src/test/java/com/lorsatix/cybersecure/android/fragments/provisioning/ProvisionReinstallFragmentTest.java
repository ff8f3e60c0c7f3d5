package com.lorsatix.cybersecure.android.fragments.provisioning;

import com.lorsatix.cybersecure.android.uat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.BackendRule;

/** The reinstall and new-device screens lead to the new-device step or to phone verification. */
@RunWith(RobolectricTestRunner.class)
public class ProvisionReinstallFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void reinstallScreenLeadsOnToBothSteps() {
        ProvisionScreens screens = ProvisionScreens.start();
        screens.activity.showFragment(new ProvisionReinstallFragment());
        screens.waitForScreen(ProvisionReinstallFragment.class);
        screens.tap(R.id.btn_reinstall);
        screens.waitForScreen(ProvisionNewDeviceQRFragment.class);

        screens.tap(R.id.btn_newprovision);
        screens.waitForScreen(ProvisionPhoneVerificationFragment.class);
    }
}
