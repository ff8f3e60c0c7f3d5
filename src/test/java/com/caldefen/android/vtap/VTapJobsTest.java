package com.caldefen.android.vtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.caldefen.android.vguard.LocalBroadcastManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.VTapServerRoutes;
import support.BackendRule;

/** The SDK jobs the app calls through VTapFactory: setup, token provisioning and OTP, PKI authentication, push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VTapJobsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private Application app;
    private VTapInterface vtap;
    private final List<Integer> setupStatus = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        vtap = VTapFactory.getInstance(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setupStatus.add(intent.getIntExtra("vkey.android.vtap.VTAP_SETUP_STATUS", 0));
            }
        }, new IntentFilter("vkey.android.vtap.VTAP_SETUP"));
    }

    @After
    public void tearDown() {
        vtap.onDestroy();
    }

    /** setupVTap, then waits for the VTAP_SETUP broadcast (VGuard starts V-OS on a thread of its own). */
    private int setUpVTap() {
        vtap.setupVTap();
        for (int i = 0; i < 200 && setupStatus.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertFalse("no VTAP_SETUP broadcast", setupStatus.isEmpty());
        return setupStatus.get(setupStatus.size() - 1);
    }

    private static String randomToken() {
        byte[] seed = new byte[64];
        new SecureRandom().nextBytes(seed);
        StringBuilder hex = new StringBuilder();
        for (byte b : seed) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void setupReportsReadyOnceVosIsUp() {
        assertEquals(40200, setUpVTap());
    }

    @Test
    public void setupReportsEmulatorWhenVosRefusesToStart() {
        setUpVTap();
        // V-OS's answer on an emulator: VOS_READY with firmware return code -1039
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("vkey.android.vguard.VOS_READY")
                .putExtra("vkey.android.vguard.FIRMWARE_RETURN_CODE", -1039L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(40208), setupStatus.get(setupStatus.size() - 1));
    }

    @Test
    public void provisionedTokenIsLoadedAndGivesOtps() {
        setUpVTap();
        assertEquals(40611, vtap.loadTokenFirmware("1000000001", "not hex", null));
        assertEquals(40608, vtap.loadTokenFirmware("1000000001", randomToken(), null));
        assertTrue(vtap.isProvisioningDone());
        assertEquals("1000000001", vtap.getTokenSerial());
        assertEquals(VTapInterface.TokenType.OTP, vtap.getTokenType("1000000001"));
        assertEquals("4.8.0-standin", vtap.getTokenFirmwareVersion("1000000001"));

        // [code, seconds left in the time step]; the code's format string is hidden (see the report)
        ArrayList<String> otp = vtap.generateTOTP(1);
        int secondsLeft = Integer.parseInt(otp.get(1));
        assertTrue(secondsLeft > 0 && secondsLeft <= 30);
        assertEquals(41001, vtap.setOtpLength(5));
    }

    @Test
    public void pkiFunctionsNeedAPkiTokenWithTheFunctionRegistered() {
        setUpVTap();
        vtap.loadTokenFirmware("1000000001", randomToken(), null);
        assertEquals(41128, vtap.pkiFunctionAuthenticate("MSG1", "Y2hhbGxlbmdl", true));
        vtap.loadTokenFirmware("1000000002", randomToken(), null);
        assertEquals("1000000002", vtap.getPKITokenSerial());
        assertEquals(VTapInterface.TokenType.PKI, vtap.getTokenType("1000000002"));
        assertEquals(41013, vtap.pkiFunctionAuthenticate("MSG1", "Y2hhbGxlbmdl", true));
        assertEquals("", vtap.vMessageDecrypt(new byte[] {1, 2, 3}));
    }

    @Test
    public void pushRegistrationReachesTheServer() {
        setUpVTap();
        vtap.loadTokenFirmware("1000000001", randomToken(), null);
        vtap.loadTokenFirmware("1000000002", randomToken(), null);
        assertEquals(41014, vtap.pushNotificationRegister("user1", "device1", "push-token-1", PNSType.HMS));
        assertEquals("push-token-1", VTapServerRoutes.pushRegistrations.get("1000000002").get("pushToken").getAsString());
        assertEquals("HMS", VTapServerRoutes.pushRegistrations.get("1000000002").get("provider").getAsString());
        assertEquals(41011, vtap.pushNotificationRegister("user1", "device1", "", PNSType.FCM));
    }

    @Test
    public void pushRegistrationFailsWhenTheServerCannotBeReached() {
        setUpVTap();
        vtap.loadTokenFirmware("1000000001", randomToken(), null);
        vtap.loadTokenFirmware("1000000002", randomToken(), null);
        backend.server.stop();
        assertEquals(41015, vtap.pushNotificationRegister("user1", "device1", "push-token-1", PNSType.FCM));
    }
}
