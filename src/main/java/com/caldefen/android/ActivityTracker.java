package com.caldefen.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the activity in the foreground (registered on the Application when VGuard starts) and the SDK's pins. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /** Certificate pins by host name, read by PinningTrustManager. */
    public static Map<String, List<String>> certificatePins = new HashMap<>();
    /** Set when the SDK blocks connections (threat policy). */
    public static volatile boolean connectionBlocked;

    private static volatile Reference<Activity> currentActivityRef = new WeakReference<>(null);
    private static volatile Context applicationContext;
    private static ActivityTracker registered;

    private ActivityTracker() {
    }

    /** Starts tracking on the application of the context (once). */
    public static synchronized void register(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        applicationContext = app;
        if (context instanceof Activity) {
            currentActivityRef = new WeakReference<>((Activity) context);
        }
        if (registered == null && app instanceof Application) {
            registered = new ActivityTracker();
            ((Application) app).registerActivityLifecycleCallbacks(registered);
        }
    }

    /** Tracking runs once VGuard registered it. */
    public static boolean isEnabled() {
        return applicationContext != null;
    }

    public static Activity getCurrentActivity() {
        return currentActivityRef.get();
    }

    public static Reference<Activity> getCurrentActivityRef() {
        return currentActivityRef;
    }

    /** The foreground activity, else the application context. */
    public static Context getCurrentContext() {
        Activity activity = currentActivityRef.get();
        return activity != null ? activity : applicationContext;
    }

    public static Context getCurrent() {
        return getCurrentContext();
    }

    public static Context current() {
        return getCurrentContext();
    }

    public static boolean isConnectionBlocked() {
        return connectionBlocked;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivityRef.get() == activity) {
            currentActivityRef = new WeakReference<>(null);
        }
    }
}
