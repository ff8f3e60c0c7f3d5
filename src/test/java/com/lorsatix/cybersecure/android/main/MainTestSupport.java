package com.lorsatix.cybersecure.android.main;

import com.lorsatix.cybersecure.android.AppTestSupport;
import static com.lorsatix.cybersecure.android.AppTestSupport.freshApp;
import static com.lorsatix.cybersecure.android.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import app.security.TaggedWrapper;
import app.security2.BackendClient;
import app.security2.KeyManager2;

import com.caldefen.android.vtap.VTapInterface;
import com.lorsatix.cybersecure.android.CyberSecure;
import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.MainActivity;

import crypto.CryptoHelper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import support.BackendRule;
import vtap.VTapManager;

/** A provisioned, logged-in alice, as the login path leaves the app, for the main screens' tests. */
final class MainTestSupport {
    static final String USER = "alice";
    static final String PIN = "135790";

    final BackendRule backend;
    final Application app;

    MainTestSupport(BackendRule backend) {
        this.backend = backend;
        this.app = freshApp();
    }

    /** alice provisioned and logged in (AppTestSupport.loggedIn); the intent the unlock starts MainActivity with. */
    Intent provisionAndLogIn() throws Exception {
        return AppTestSupport.loggedIn(backend, app);
    }

    /** MainActivity started as the unlock starts it, shown. */
    ActivityController<MainActivity> startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    JSONObject call(String name, JSONObject body, String[] authorization) throws Exception {
        return AppTestSupport.call(name, body, authorization);
    }
}
