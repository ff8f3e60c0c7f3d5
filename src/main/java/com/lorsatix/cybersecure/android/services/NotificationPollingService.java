package com.lorsatix.cybersecure.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.n0_2;

import java.util.TimeZone;

import org.json.JSONObject;

import api.responses.ApiResponseHandler;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;

/**
 * Asks the backend for a pending push request while the app is in the foreground, so a request
 * shows even when its push does not arrive. CyberSecure starts it when an activity resumes and
 * stops it when one pauses. Each poll runs pollRunnable (n0_2 kind 12), which sends
 * NOTIFICATION_POLL; ApiResponseHandler kind 11 opens the request screen for a new request.
 */
public class NotificationPollingService extends Service {
    public static final long POLL_INTERVAL_MS = 5000L;

    /** requestTimestamp of the last request seen, so one request opens its screen only once. */
    public static String lastRequestTimestamp;

    /** Set when the app comes back from the background: a request then opens the login screen. */
    public boolean requiresLogin;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final n0_2 pollRunnable = new n0_2(12, this);
    public boolean polling;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requiresLogin = intent != null && intent.getBooleanExtra("wasBackground", false);
        if (!polling) {
            polling = true;
            handler.post(pollRunnable);
        }
        return START_NOT_STICKY;
    }

    /** Sends one poll and schedules the next. */
    public final void poll() {
        if (!polling) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("zoneId", TimeZone.getDefault().getID());
            BackendClient.getInstance(getApplicationContext()).sendRequest(null, ApiEndpoint.NOTIFICATION_POLL, jsonObject,
                    new ApiResponseHandler(11, pollRunnable));
        } catch (Exception e) {
            Log.e("NotificationPolling", String.valueOf(e.getMessage()), e);
        }
        handler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
    }

    @Override
    public void onDestroy() {
        polling = false;
        handler.removeCallbacks(pollRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
