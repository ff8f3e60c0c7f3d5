package com.caldefen.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The session store that ServiceLocator holds: processList(starter, context, items) takes over a
 * list of items for the context; pending holds them, context the context they came with.
 */
public final class SessionStarter {
    public final List<Object> pending = new ArrayList<>();
    public Context context;

    public static void processList(SessionStarter starter, Context context, ArrayList list) {
        synchronized (starter.pending) {
            starter.context = context;
            starter.pending.addAll(list);
        }
    }
}
