package com.caldefen.android;

import android.database.Cursor;

import app.security2.StringCallback;

import com.lorsatix.cybersecure.android.fragments.settings.AboutFragment;

import events.DropReason;
import events.DroppedEventSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import support.LogEventBuilder;

/**
 * Callback chosen by kind, over three payloads a, b, c:
 * 5 reads the dropped-event rows (log_source, reason, events_dropped_count) of a cursor into a summary
 * (a the event store, b the per-source map, c the metrics builder);
 * 9 shows a fetched push token on the About screen (a the fragment, b the stored token, c the fetcher);
 * 12 applies the camera's crop rect to the preview's point factory when the transform changes
 * (a the CameraStateHolder, b the camera, c the surface request);
 * 13 detaches the stream-state observer when the preview surface is no longer in use
 * (a the CameraStateHolder, b the observer, c the camera).
 */
public final class n1_2 implements Function<Cursor, Object>, StringCallback {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public n1_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    /** Kind 5: one entry per log source, each a list of {reason, count} in row order. */
    @Override
    public Object apply(Cursor cursor) {
        Map<String, List<Object[]>> bySource = (Map<String, List<Object[]>>) this.b;
        while (cursor.moveToNext()) {
            String logSource = cursor.getString(0);
            DropReason reason = DropReason.values()[cursor.getInt(1)];
            long count = cursor.getLong(2);
            List<Object[]> drops = bySource.get(logSource);
            if (drops == null) {
                drops = new ArrayList<>();
                bySource.put(logSource, drops);
            }
            drops.add(new Object[]{reason, count});
        }
        LogEventBuilder builder = (LogEventBuilder) this.c;
        DroppedEventSummary summary = new DroppedEventSummary();
        for (Map.Entry<String, List<Object[]>> entry : bySource.entrySet()) {
            builder.items.add(entry);
            summary.entries.add(entry);
        }
        builder.value = summary;
        return summary;
    }

    /** Kind 9: a fetched token is shown as the FCM registration; a failed fetch leaves the screen as it is. */
    @Override
    public void onResult(String token) {
        AboutFragment fragment = (AboutFragment) this.a;
        if (token != null && fragment.isAdded()) {
            fragment.showPushInfo("FCM", token);
        }
    }

    public void b() {
        switch (this.kind) {
            case 12: {
                x0.o_2 previewView = (x0.o_2) ((scan.barcode.CameraStateHolder) this.a).state;
                z.b0_2 camera = (z.b0_2) this.b;
                x0.l_2 pointFactory = previewView.i;
                synchronized (pointFactory) {
                    pointFactory.c = camera.m().i();
                }
                return;
            }
            default: {
                x0.o_2 previewView = (x0.o_2) ((scan.barcode.CameraStateHolder) this.a).state;
                x0.e_2 observer = (x0.e_2) this.b;
                // Only the observer still current is cleared; a newer request has its own.
                if (previewView.g_2.compareAndSet(observer, null)) {
                    z.b0_2.State state = ((z.b0_2) this.c).k();
                    if (state.observer == observer) {
                        state.b(null, null);
                    }
                }
                return;
            }
        }
    }
}
