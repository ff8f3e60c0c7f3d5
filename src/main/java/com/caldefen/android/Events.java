package com.caldefen.android;

import android.content.Intent;

/** Events the SDK hands to its screens (ActivityConsumer passes them to ActivityActions). */
public final class Events {

    public interface Consumer {
        void accept(Object event);
    }

    /** One event: the screen it asks for. */
    public static final class Event {
        public final Intent intent;

        public Event(Intent intent) {
            this.intent = intent;
        }
    }
}
