package com.caldefen.android;

import android.content.Context;

/**
 * The SDK's update step: a check, then the update it calls for. Only the tasks ContextTask, ManagerTask and
 * CompositeCallback (kinds 4 and other) call it; nothing else in the tree tells what an update holds, so a
 * manager only records that it was checked and updated.
 */
public final class UpdateManager {
    private static UpdateManager instance;

    public Context context;
    public boolean checked;
    public boolean updated;

    static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public static void handleFirstContextAction(Context context) {
        UpdateManager manager = getInstance();
        manager.context = context;
        handleFirstManagerAction(manager);
    }

    public static void handleDefaultContextAction(Context context) {
        UpdateManager manager = getInstance();
        manager.context = context;
        handleDefaultManagerAction(manager);
    }

    /** The check. */
    public static void handleFirstManagerAction(UpdateManager manager) {
        manager.checked = true;
    }

    /** The update, once checked. */
    public static void handleDefaultManagerAction(UpdateManager manager) {
        if (manager.checked) {
            manager.updated = true;
        }
    }

    public static void checkUpdate() {
        handleFirstManagerAction(getInstance());
    }

    public static void runUpdate() {
        handleDefaultManagerAction(getInstance());
    }
}
