package com.lorsatix.cybersecure.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldefen.android.vguard.LocalBroadcastManager;
import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.Screenshare_Activity;
import com.lorsatix.cybersecure.android.SideLoadAlertActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.security2.BackendClient;
import support.BackendRule;

import static com.lorsatix.cybersecure.android.AppTestSupport.waitFor;

/** The side-load and screen-sharing warning screens and their three links. */
@RunWith(RobolectricTestRunner.class)
public class ThreatWarningTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Before
    public void configFromServer() {
        // As GET_CONFIG leaves them: the configured page paths, threats not blocked.
        BackendClient.deviceToken = "/mobile/threat-detection/alert";
        BackendClient.authHeader = "/mobile/threat-detection/alert";
        BackendClient.serverPublicKey = "";
        BackendClient.challengeId = "false";
        BackendClient.challengeInFlight = false;
        BackendClient.migrating = false;
    }

    static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    static String asset(android.content.Context context, String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void sideloadWarningShowsTheBundledPageAndProceedsToLogin() throws Exception {
        SideLoadAlertActivity activity = Robolectric.buildActivity(SideLoadAlertActivity.class,
                new Intent().putExtra("sideLoadPackages", "[]")).setup().get();
        WebView webView = activity.webView;
        assertEquals("file:///android_asset/threat-detection/cbsideload.html", shadowOf(webView).getLastLoadedUrl());
        String page = asset(activity, "threat-detection/cbsideload.html");
        assertTrue(page.contains("href=\"proceedtologin\"") && page.contains("href=\"quitapp\"")
                && page.contains("href=\"findoutmore\"") && page.contains("id=\"applist\""));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // threats.block is off: the quit button is taken out of the page, proceeding stays.
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("applist"));

        client.shouldOverrideUrlLoading(webView, link("file:///android_asset/threat-detection/proceedtologin"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(BackendClient.challengeInFlight);
    }

    @Test
    public void screenShareWarningQuitsTheAppWhenThreatsAreBlocked() throws Exception {
        BackendClient.challengeId = "true";
        Screenshare_Activity activity = Robolectric.buildActivity(Screenshare_Activity.class).setup().get();
        WebView webView = activity.webView;
        assertEquals("file:///android_asset/threat-detection/cbscreenshare.html", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("getElementById('cbproceed')"));

        client.shouldOverrideUrlLoading(webView, link("file:///android_asset/threat-detection/quitapp"));
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The main screen of a provisioned, logged-in app, with the configured threat pages. */
    private MainActivity loggedInMainScreen() throws Exception {
        MainTestSupport support = new MainTestSupport(backend);
        Intent main = support.provisionAndLogIn();
        configFromServer();
        MainActivity activity = support.startMain(main).get();
        shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    @Test
    public void screenSharingOnTheMainScreenIsReportedAndWarnedOf() throws Exception {
        MainActivity activity = loggedInMainScreen();

        // What the security SDK broadcasts when it sees the screen being shared.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("vkey.android.vguard.VGUARD_SCREEN_SHARING_DETECTED")
                .putExtra("vkey.android.vguard.VGUARD_SCREEN_SHARING_DISPLAY_NAMES", "[\"Cast screen\"]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Screenshare_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        waitFor(() -> backend.server.threatReports.size() == 1);
        assertEquals("screenshare", backend.server.threatReports.get(0).get("type").getAsString());
        assertEquals("[\"Cast screen\"]", backend.server.threatReports.get(0).get("data").getAsString());
    }

    @Test
    public void sideloadedAppWithoutAccessibilityIsReportedButNotWarnedOf() throws Exception {
        MainActivity activity = loggedInMainScreen();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.trueweather";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "Weather";
        shadowOf(activity.getPackageManager()).installPackage(app);

        // The SDK's result for a side-loaded app that holds no accessibility permission.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("vkey.android.vguard.VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED")
                .putExtra("vkey.android.vguard.VGUARD_SIDELOADED_RESULT",
                        "[{\"PACKAGE_ID\":\"com.example.trueweather\",\"SOURCE_INSTALLED\":\"com.other.store\",\"ACCESSIBILITY_PERMISSION_ENABLED\":false}]"));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> backend.server.threatReports.size() == 1);
        assertEquals("sideload", backend.server.threatReports.get(0).get("type").getAsString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sideloadedAppNoLongerInstalledAndWithoutAFlagIsReportedAndWarnedOf() throws Exception {
        MainActivity activity = loggedInMainScreen();

        // The SDK's separate extras for an app removed since the scan, with no accessibility flag.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("vkey.android.vguard.VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED")
                .putExtra("PACKAGE_ID", "com.example.gone").putExtra("SOURCE_INSTALLED", "com.other.store"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SideLoadAlertActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        waitFor(() -> backend.server.threatReports.size() == 1);
        assertEquals("com.example.gone", backend.server.threatReports.get(0).getAsJsonObject("data").get("PACKAGE_NAME").getAsString());
    }
}
