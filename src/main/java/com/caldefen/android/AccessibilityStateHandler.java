package com.caldefen.android;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the ids of the accessibility services that are enabled. AccessibilityStateListener (service state
 * changes) and SettingsObserver (settings changes) tell it to read them again; DispatchRunnable kind 1 runs
 * refresh on a worker.
 */
public final class AccessibilityStateHandler {

    private final Context context;
    /** Ids of the enabled accessibility services, as last read. */
    public volatile List<String> enabledServiceIds = Collections.emptyList();

    public AccessibilityStateHandler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Threads of the accessibility watcher (PoolThreadFactory's other kinds). */
    public static Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    }

    public static void onServicesStateChanged(AccessibilityStateHandler handler, AccessibilityManager manager) {
        handler.read(manager);
    }

    public void onSettingsChanged() {
        refresh();
    }

    public void refresh() {
        read((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE));
    }

    private void read(AccessibilityManager manager) {
        List<String> ids = new ArrayList<>();
        if (manager != null) {
            for (AccessibilityServiceInfo info
                    : manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
                ids.add(info.getId());
            }
        }
        enabledServiceIds = Collections.unmodifiableList(ids);
    }
}
