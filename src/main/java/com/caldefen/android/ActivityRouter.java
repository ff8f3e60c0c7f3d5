package com.caldefen.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caldefen.android.vguard.model.VGThreatResponse;

import java.util.ArrayList;

/**
 * Starts the SDK's screens: launch(activity, intent) from an activity, processList(router,
 * context, intents) each Intent of a list from a context (as a new task when the context is not
 * an activity).
 */
public final class ActivityRouter {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void processList(ActivityRouter router, Context context, ArrayList list) {
        for (Object item : list) {
            Intent intent = (Intent) item;
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /** Orders threat responses by the app they concern (ThreatComparator's other mode), then by title. */
    public static int compareResponses(VGThreatResponse first, VGThreatResponse second) {
        int byPackage = ThreatResponseManager.compareText(first.packageName, second.packageName);
        return byPackage != 0 ? byPackage : ThreatResponseManager.compareText(first.title, second.title);
    }
}
