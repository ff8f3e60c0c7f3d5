package com.lorsatix.cybersecure.android.settings;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import app.security.TaggedWrapper;

import backend.BackendServer;

import com.caldefen.android.vtap.VTapInterface;
import com.lorsatix.cybersecure.android.AppTestSupport;
import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.uat.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import support.BackendRule;

import vtap.VTapManager;

/**
 * alice's app as the login path leaves it (AppTestSupport.loggedIn: up to the token loaded into the engine; the
 * token PIN step stops at a hidden string), and MainActivity started the way the unlock starts it.
 */
final class LoggedInApp {
    static final String PIN = AppTestSupport.PIN;

    private LoggedInApp() {
    }

    /** A new app process (AppTestSupport.freshApp), with the camera, Bluetooth and location permissions granted. */
    static Application freshApp() {
        Application app = AppTestSupport.freshApp();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return app;
    }

    static Screens open(BackendRule backend) throws Exception {
        Application app = freshApp();
        Intent main = AppTestSupport.loggedIn(backend, app);
        // the server's record as the token acknowledgement (sent once the token PIN is set) leaves it
        device(backend).status = "ACTIVE";
        return new Screens(Robolectric.buildActivity(MainActivity.class, main).setup().get(), R.id.frag_main);
    }

    /** This install's device as the server knows it. */
    static BackendServer.Device device(BackendRule backend) {
        VTapManager manager = VTapManager.getInstance(RuntimeEnvironment.getApplication());
        return backend.server.deviceFor(((VTapInterface) manager.primary).getTroubleshootingId());
    }

    /** The push provider this install registered with, as the app keeps it. */
    static void storePushType(String type) {
        TaggedWrapper wrapper = TaggedWrapper.getFallbackInstance(RuntimeEnvironment.getApplication());
        ((SharedPreferences) wrapper.payload).edit().putString("pushType", type).commit();
    }
}
