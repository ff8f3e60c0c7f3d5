package com.caldefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.test.core.app.ApplicationProvider;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;
import com.caldefen.android.vguard.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Threat scan report: the side-load broadcast carries one JSON array of the reported threats (package, install
 * source, accessibility flag). Action and keys are the SDK's hidden strings, read through its own decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreatReportTest {
    private static final String ACTION = ThreatReporter.decodeString("\u5f0b\u5f16\u5f18\u5f04\u5f53\u5f1c\u5f13\u5f19\u5f0f\u5f12\u5f14\u5f19\u5f53\u5f0b\u5f1a\u5f08\u5f1c\u5f0f\u5f19\u5f53\u5f2b\u5f3a\u5f28\u5f3c\u5f2f\u5f39\u5f22\u5f2e\u5f34\u5f39\u5f38\u5f31\u5f32\u5f3c\u5f39\u5f38\u5f39\u5f22\u5f3c\u5f2d\u5f2d\u5f22\u5f2a\u5f34\u5f29\u5f35\u5f22\u5f3c\u5f3e\u5f3e\u5f38\u5f2e\u5f2e\u5f34\u5f3f\u5f34\u5f31\u5f34\u5f29\u5f24\u5f22\u5f2d\u5f38\u5f2f\u5f30\u5f34\u5f2e\u5f2e\u5f34\u5f32\u5f33\u5f22\u5f39\u5f38\u5f29\u5f38\u5f3e\u5f29\u5f38\u5f39");
    private static final String EXTRA = ThreatReporter.decodeString("\u5f0b\u5f16\u5f18\u5f04\u5f53\u5f1c\u5f13\u5f19\u5f0f\u5f12\u5f14\u5f19\u5f53\u5f0b\u5f1a\u5f08\u5f1c\u5f0f\u5f19\u5f53\u5f2b\u5f3a\u5f28\u5f3c\u5f2f\u5f39\u5f22\u5f2e\u5f34\u5f39\u5f38\u5f31\u5f32\u5f3c\u5f39\u5f38\u5f39\u5f22\u5f2f\u5f38\u5f2e\u5f28\u5f31\u5f29");

    @After
    public void clear() {
        AppConfig.skippedThreatName = null;
    }

    private List<Intent> report(Set<BasicThreatInfo> threats) {
        Context context = ApplicationProvider.getApplicationContext();
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(ACTION));
        ThreatReporter.reportThreats(context, threats);
        ShadowLooper.idleMainLooper();
        return received;
    }

    @Test
    public void sideloadedAppIsBroadcastAsJson() throws Exception {
        Set<BasicThreatInfo> threats = new HashSet<>();
        threats.add(new BasicThreatInfo("sideload", "info", "SideloadedApp", "com.example.tool", "com.other.store", true, 0L));
        List<Intent> received = report(threats);

        assertEquals(1, received.size());
        JSONArray array = new JSONArray(received.get(0).getStringExtra(EXTRA));
        assertEquals(1, array.length());
        JSONObject entry = array.getJSONObject(0);
        List<Object> values = new ArrayList<>();
        for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
            values.add(entry.get(keys.next()));
        }
        assertEquals(3, values.size());
        assertTrue(values.contains("com.example.tool"));
        assertTrue(values.contains("com.other.store"));
        assertTrue(values.contains(Boolean.TRUE));
    }

    @Test
    public void skippedThreatAndEmptyScanSendNothing() {
        AppConfig.skippedThreatName = "SideloadedApp";
        Set<BasicThreatInfo> threats = new HashSet<>();
        threats.add(new BasicThreatInfo("sideload", "info", "SideloadedApp", "com.example.tool", "src", false, 0L));
        assertTrue(report(threats).isEmpty());
        assertTrue(report(new HashSet<>()).isEmpty());
    }
}
