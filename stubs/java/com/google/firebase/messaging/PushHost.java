// Stand-in for the device's push host (the push service that would deliver pushes to this app):
// it gives the app a push token, and while the app runs it asks the backend stand-in for the pushes
// queued for that token (POST <cybersecure.backend.url>push/fetch {pushToken}) and hands each to the
// app's messaging service (the service that handles com.google.firebase.MESSAGING_EVENT), as the
// push data in string extras.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class PushHost {
    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";
    public static final long INTERVAL_MS = 2000L;

    private static Context appContext;
    private static Thread poller;

    /** The push token of this app install, made once and kept in the app's files. */
    public static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("push_host", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = "fcm-" + UUID.randomUUID();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    /** Starts fetching pushes for this app; a later call only moves delivery to the new context. */
    public static synchronized void start(Context context) {
        appContext = context.getApplicationContext();
        if (poller != null) {
            return;
        }
        poller = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(INTERVAL_MS);
                    fetchOnce();
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // The backend is not reachable now; try again later.
                }
            }
        }, "push-host");
        poller.setDaemon(true);
        poller.start();
    }

    /** Fetches the queued pushes once and delivers them on the main thread; returns how many. */
    public static int fetchOnce() throws Exception {
        Context context;
        synchronized (PushHost.class) {
            context = appContext;
        }
        if (context == null) {
            return 0;
        }
        String base = System.getProperty("cybersecure.backend.url", "http://localhost:8480/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "push/fetch").openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("pushToken", getToken(context)).toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        JSONArray pushes = new JSONArray(body.toString(StandardCharsets.UTF_8.name()));
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject push = pushes.getJSONObject(i);
            Intent intent = new Intent(ACTION);
            intent.setPackage(context.getPackageName());
            for (Iterator<String> keys = push.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, push.getString(key));
            }
            new Handler(Looper.getMainLooper()).post(() -> deliver(context, intent));
        }
        return pushes.length();
    }

    static void deliver(Context context, Intent intent) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_ALL);
        if (services.isEmpty()) {
            Log.w("PushHost", "No messaging service for " + context.getPackageName());
            return;
        }
        intent.setClassName(context.getPackageName(), services.get(0).serviceInfo.name);
        context.startService(intent);
    }
}
