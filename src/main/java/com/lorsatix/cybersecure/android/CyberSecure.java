/*
 * Ties the primary VTap instance, the static BackendClient flags and the notification polling
 * service to activity pause and resume. It registers itself for its own activity lifecycle
 * callbacks. On pause it resets four static BackendClient flags, stops the polling service and
 * pauses VTap. On resume it resumes VTap and, when polling is enabled, restarts the service.
 * wasInBackground carries the pause into the next resume as an intent extra.
 */
package com.lorsatix.cybersecure.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lorsatix.cybersecure.android.services.NotificationPollingService;
import com.caldefen.android.vtap.VTapInterface;

import app.security2.BackendClient;

import vtap.VTapManager;

public class CyberSecure extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by every pause and cleared after the next resume that starts the service, so the service
     * sees true only on its first start after a pause.
     */
    public boolean wasInBackground;
    /**
     * Gates the service start in onActivityResumed. While false, resumes leave wasInBackground
     * true.
     */
    public boolean pollingEnabled;

    // The callbacks below start and stop the notification polling, so the app listens to itself.
    { registerActivityLifecycleCallbacks(this); }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ((VTapInterface) VTapManager.getInstance(this).primary).onDestroy();
        BackendClient.ready = false;
        BackendClient.migrating = false;
        BackendClient.challengeInFlight = false;
        BackendClient.debugMode = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ((VTapInterface) VTapManager.getInstance(this).primary).onResume();

        // No matching start happens while this is false, but onActivityPaused still calls
        // stopService.
        if (pollingEnabled) {
            Intent serviceIntent = new Intent(this, NotificationPollingService.class);
            serviceIntent.putExtra("wasBackground", wasInBackground); // pass current flag
            startService(serviceIntent);
            // Cleared only inside this branch, so with polling off the flag stays true across
            // later resumes.
            wasInBackground = false; // reset after notifying service
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Set before the flags are reset and the service is stopped, so the next resume reports a
        // background return.
        wasInBackground = true;
        // Repeats the reset done in onActivityDestroyed, so these flags start false after any
        // activity pauses or is destroyed.
        BackendClient.ready = false;
        BackendClient.migrating = false;
        BackendClient.challengeInFlight = false;
        BackendClient.debugMode = false;
        stopService(new Intent(this, NotificationPollingService.class));
        ((VTapInterface) VTapManager.getInstance(this).primary).onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
