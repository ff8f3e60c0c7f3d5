package com.lorsatix.cybersecure.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanSettings;
import android.bluetooth.le.ScanResult;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;

import backend.BackendServer;

import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferConfirmFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferQRScannerFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferSenderSuccessFragment;
import com.lorsatix.cybersecure.android.fragments.settings.SettingsFragment;
import com.lorsatix.cybersecure.android.uat.R;

import frame.ImageFrame;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import host.HostRunner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import support.BackendRule;

/**
 * The old device: Settings, scan transfer QR; the QR that the new device shows is read from its image, the
 * new device is found over BLE, staying close for two seconds reports PROXIMITY_VERIFIED, and rejecting on the
 * confirmation screen revokes the transfer on the server (approving sends the token's OTP, whose format is a hidden
 * string). The new device's side is played over HTTP.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceTransferOldDeviceTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private Screens screens;
    private DeviceTransferQRScannerFragment scanner;
    private NewDevice newDevice;

    @Before
    public void setUp() throws Exception {
        screens = LoggedInApp.open(backend);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        screens.tap(R.id.navigation_settings);
        screens.waitForScreen(SettingsFragment.class);

        newDevice = NewDevice.initiate(backend, "alice", "Passw0rd!");

        screens.tap(R.id.btn_scan_qr);
        scanner = screens.waitForScreen(DeviceTransferQRScannerFragment.class);
        scanner.connectionManager.analysisAnalyzer.analyze(new ImageFrame(qrImage(newDevice.qrCodeBase64)));
        screens.waitFor("BLE search for the new device", () -> scanner.deviceId != null);
        assertEquals(newDevice.tid, scanner.transferId);
    }

    private static Bitmap qrImage(String base64Png) throws Exception {
        File file = File.createTempFile("transfer-qr", ".png");
        Files.write(file.toPath(), Base64.getDecoder().decode(base64Png));
        return ImageDecoder.decodeBitmap(ImageDecoder.createSource(
                RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(file)));
    }

    /** One advertisement of the new device as the scan reports it. */
    private void reading(int rssi) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        scanner.scanCallback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(device, null, rssi, System.nanoTime()));
        screens.settle();
    }

    private BackendServer.Transfer transfer() {
        return backend.server.transfers.get(newDevice.tid);
    }

    @Test
    public void closeDeviceIsVerifiedThenTheTransferIsRejected() throws Exception {
        reading(-45);
        Thread.sleep(2100);
        reading(-45);
        DeviceTransferConfirmFragment confirm = screens.waitForScreen(DeviceTransferConfirmFragment.class);
        assertEquals("PROXIMITY_VERIFIED", transfer().state);
        assertTrue(confirm.detailsText.getText().toString().contains(newDevice.modelName));

        screens.tap(R.id.btn_reject);
        DeviceTransferSenderSuccessFragment done = screens.waitForScreen(DeviceTransferSenderSuccessFragment.class);
        assertEquals("Rejected", done.customTitle.getText().toString());
        assertEquals("REVOKED", transfer().state);
    }

    @Test
    public void farDeviceIsNotVerified() throws Exception {
        reading(-85);
        Thread.sleep(2100);
        reading(-85);
        screens.settle();
        assertEquals("x Device is Far away! (Signal: Weak)", scanner.statusText.getText().toString());
        assertEquals("INITIATED", transfer().state);
        assertTrue(screens.current() instanceof DeviceTransferQRScannerFragment);
        assertNotNull(scanner.transferInfo);
    }
}
