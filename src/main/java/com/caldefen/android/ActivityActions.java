package com.caldefen.android;

import android.app.Activity;

/** What an activity does with an event (ActivityConsumer modes 0 and other). */
public final class ActivityActions {

    /** Opens the screen the event asks for. */
    public static void handleEvent(Activity activity, Events.Event event) {
        ActivityRouter.launch(activity, event.intent);
    }

    /** Ends the activity, handing the event's intent back as its result. */
    public static void handleOtherEvent(Activity activity, Events.Event event) {
        activity.setResult(Activity.RESULT_OK, event.intent);
        activity.finish();
    }
}
