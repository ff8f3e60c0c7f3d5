package com.caldefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.test.core.app.ApplicationProvider;

import com.caldefen.android.vguard.LocalBroadcastManager;
import com.caldefen.android.vguard.VGuardFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** VGuard start: V-OS comes up and the app hears VOS_READY, status and SCAN_COMPLETE in that order. */
@RunWith(RobolectricTestRunner.class)
public class VGuardStartTest {

    @Test
    public void setUpStartsVosAndSendsTheBroadcasts() {
        Context context = ApplicationProvider.getApplicationContext();
        List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        };
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.registerReceiver(receiver, new IntentFilter("vkey.android.vguard.VOS_READY"));
        lbm.registerReceiver(receiver, new IntentFilter("vkey.android.vguard.status"));
        lbm.registerReceiver(receiver, new IntentFilter("vkey.android.vguard.SCAN_COMPLETE"));

        ScanRequest.setUp(context, new VGuardFactory.Builder(), null);
        ShadowLooper.idleMainLooper();

        assertTrue(VGuardFactory.getInstance().getIsVosStarted());
        assertEquals(3, received.size());
        assertEquals("vkey.android.vguard.VOS_READY", received.get(0).getAction());
        long code = received.get(0).getLongExtra("vkey.android.vguard.FIRMWARE_RETURN_CODE", 0L);
        assertTrue(code > 0);
        assertEquals(String.valueOf(code), received.get(1).getStringExtra("vkey.android.vguard.message"));
        assertEquals("vkey.android.vguard.SCAN_COMPLETE", received.get(2).getAction());
        VGuardFactory.getInstance().destroy();
    }
}
