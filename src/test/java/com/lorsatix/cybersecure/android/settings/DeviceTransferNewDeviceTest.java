package com.lorsatix.cybersecure.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.util.Base64;

import backend.BackendServer;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferFailedFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferQRFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferSelectionFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPinFragment;
import com.lorsatix.cybersecure.android.uat.R;

import java.security.KeyPairGenerator;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.BackendRule;

/**
 * The new device: logging in for a user who already has the app on another device leads to the transfer
 * selection; starting the transfer shows the server's QR, advertises the transfer id over BLE and polls DT_STATUS
 * until the old device decides. The old device's decisions are made on the server's transfer record.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTransferNewDeviceTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private Screens screens;

    @Before
    public void setUp() throws Exception {
        // alice's registered (old) device, with the key the server encrypts the transfer QR to
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        BackendServer.Device old = new BackendServer.Device();
        old.id = "old-device";
        old.username = "alice";
        old.status = "ACTIVE";
        old.encPublicKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        old.created = backend.server.now();
        backend.server.devices.put(old.id, old);

        LoggedInApp.freshApp();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        screens = new Screens(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.frag_login);
        screens.waitForScreen(ProvisionFragment.class);
        screens.type(R.id.in_username, "alice");
        screens.type(R.id.in_password, "Passw0rd!");
        screens.tap(R.id.btn_submit);
        screens.waitForScreen(DeviceTransferSelectionFragment.class);
    }

    private DeviceTransferQRFragment startTransfer() {
        screens.tap(R.id.btn_new_flow);
        return screens.waitForScreen(DeviceTransferQRFragment.class);
    }

    private BackendServer.Transfer serverTransfer() {
        assertEquals(1, backend.server.transfers.size());
        return backend.server.transfers.values().iterator().next();
    }

    /** One DT_STATUS round: the 3 s poll comes due and its reply is handled. */
    private void poll(DeviceTransferQRFragment fragment, String until) {
        screens.waitFor("status " + until, () -> {
            screens.advance(Duration.ofSeconds(3));
            return until.equals(fragment.lastStatus) || !(screens.current() instanceof DeviceTransferQRFragment);
        });
    }

    @Test
    public void transferStartsThenCompletesWhenTheOldDeviceApproves() {
        DeviceTransferQRFragment qr = startTransfer();
        BackendServer.Transfer transfer = serverTransfer();
        assertEquals("INITIATED", transfer.state);
        // the tid came encrypted to this device's key and was opened here
        assertEquals(transfer.tid, qr.transferId);
        assertNotNull(qr.qrImage.getDrawable());
        assertTrue("advertising the transfer id", qr.advertising);

        transfer.state = "PROXIMITY_VERIFIED";
        poll(qr, "PROXIMITY_VERIFIED");
        assertEquals("Old device proximity verified. Waiting for Approval!", qr.bleStatus.getText().toString());

        transfer.state = "APPROVED";
        poll(qr, "APPROVED");
        screens.waitForScreen(ProvisionPinFragment.class);
    }

    @Test
    public void expiredTransferEndsInTheSessionExpiredPrompt() {
        DeviceTransferQRFragment qr = startTransfer();
        backend.server.advanceClock(6 * 60);
        poll(qr, "EXPIRED");
        assertEquals("This transfer session has expired. Please log in again to initiate a new transfer.",
                screens.waitForDialog());
        assertTrue(!qr.statusPolling && !qr.advertising);
    }

    @Test
    public void revokedTransferShowsTheFailedScreenWithTheReason() {
        DeviceTransferQRFragment qr = startTransfer();
        serverTransfer().state = "REVOKED";
        poll(qr, "REVOKED");
        DeviceTransferFailedFragment failed = screens.waitForScreen(DeviceTransferFailedFragment.class);
        assertTrue(failed.failReason.getText().toString().endsWith("REVOKED"));
    }
}
