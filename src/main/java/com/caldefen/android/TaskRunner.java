/*
 * Packs one of many deferred jobs into a single Runnable: an integer kind picks the job, and three
 * untyped slots (target, first, second) carry its arguments, which run() casts back to the types
 * that job expects. The constructors fill the slots, one of them taking them in a different order,
 * and run() switches on kind and returns after that one job. Jobs range from camera focus and
 * metering setup, video encoder and recorder surface handling and observer registration to
 * transport event scheduling, error dialogs, backend migration and calls into scan and routing
 * helpers. The runner's own fields are all final, so each job only changes the objects it was
 * given.
 */
package com.caldefen.android;

import a6.ListenableFutureAdapter;
import a6.MainExecutor;
import a6.TraceLog;
import a6.wb_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;

import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;
import androidx.lifecycle.d0_2;

import com.lorsatix.cybersecure.android.uat.R;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.EnhancedIntentService;
import com.caldefen.android.vguard.VGuardFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import dialogs.DialogHelper;

import p0.b0_2;
import p0.c0_2;

import app.security2.BackendClient;

import z.f2_2;
import z.j1_2;
import z.u1_2;
import z.v1_2;

/** Runnable that performs one of several deferred tasks, selected by {@code kind}. */
public final class TaskRunner implements Runnable {
    /**
     * Selects the job in run(): each value from 0 to 23 has its own case, and any other value
     * falls to the default case.
     */
    public final int kind;
    /**
     * The slot types depend on kind and run() casts them unchecked, so a slot that doesn't match
     * its kind throws ClassCastException only when the job runs.
     */
    public final Object first;
    public final Object target;
    public final Object second;

    /**
     * Builds a kind 2 job that passes the context, builder and key to ScanRequest.setUp when run.
     */
    public TaskRunner(Context context, VGuardFactory.Builder builder, String key) {
        kind = 2;
        first = context;
        target = builder;
        second = key;
    }

    /**
     * Builds a kind 4 job that routes the event to a backend of the scheduler, chosen by the
     * transport context's backend name.
     */
    public TaskRunner(g4.DefaultScheduler scheduler, b4.TransportContext request, a8.h unused, b4.h event) {
        kind = 4;
        target = scheduler;
        first = request;
        second = event;
    }

    /**
     * General form with arguments in the order target, first, second, kind.
     */
    public TaskRunner(final Object target, final Object first, final Object second, final int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Same as the four-argument form but takes second before first; the boolean is not stored, so
     * true and false give the same runner.
     */
    public TaskRunner(final Object target, final Object second, final Object first, final int kind, final boolean swapped) {
        this.kind = kind;
        this.target = target;
        this.second = second;
        this.first = first;
    }

    /**
     * Builds a kind 17 job that sends an EncodeException made from message and cause to the
     * callback; errorType does not change the job.
     */
    public TaskRunner(u0.j_2 callback, int errorType, String message, Throwable cause) {
        kind = 17;
        target = callback;
        first = message;
        second = cause;
    }

    @Override
    public final void run() {
        // Stays false; case 13 uses it as the auto-mode value when the camera query doesn't return
        // 1.
        boolean defaultFlag = false;
        switch (this.kind) {
            default: {
                // Any kind without its own case lands here: a non-null first is passed to the
                // holder's i before second is passed to f, and a null first skips that step.
                androidx.lifecycle.a0_2 liveData = (d0_2) ((x4.l_2) this.target).b;
                z.d1_2 previous = (z.d1_2) this.first;
                if (previous != null) {
                    liveData.i(previous);
                }
                liveData.f((z.d1_2) this.second);
                return;
            }
            case 23: {
                x0.s_2 surface = ((x0.t_2) this.target).f;
                surface.a();
                // When flag g is set, the incoming request is not kept; clearing g means only this
                // one request takes that path.
                boolean pending = surface.g;
                x.m1_2 request = (x.m1_2) this.first;
                if (pending) {
                    surface.g = false;
                    request.d();
                    request.j.set(null);
                } else {
                    // Otherwise the request, its callback task and its size become the holder's
                    // current state, and f is reset before b() is checked.
                    surface.b = request;
                    surface.d = (CallbackTask) this.second;
                    Size size = request.b;
                    surface.a = size;
                    surface.f = false;
                    // When b() is false, the view's SurfaceHolder is pinned to the request size,
                    // e.g. a 1920x1080 request gives a fixed 1920x1080 buffer.
                    if (!surface.b()) {
                        TraceLog.a("SurfaceViewImpl");
                        surface.h.e.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                    }
                }
                return;
            }
            case 22: {
                final AtomicBoolean done = (AtomicBoolean) this.first;
                final CountDownLatch latch = (CountDownLatch) this.second;
                final BackendClient client = (BackendClient) this.target;
                try {
                    // If startMigration throws, the latch is counted down here so any thread
                    // waiting on it is released instead of blocking.
                    client.startMigration(new p0.k_2(done, latch, false, 21));
                }
                catch (final Exception ex) {
                    Log.e("BackendClient", "Exception during migration initiation", ex);
                    latch.countDown();
                }
                return;
            }
            case 21: {
                final Activity activity = (Activity) this.first;
                final String s = (String) this.second;
                try {
                    // A finishing or destroyed activity can't host a dialog, so the alert is
                    // skipped. Message "401" is replaced by the invalid-signature string and any
                    // other message is shown as given; errors while showing are logged, not
                    // rethrown.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        DialogHelper.showAlert(activity, activity.getString(R.string.error),
                                "401".equals(s) ? activity.getString(R.string.invalid_signature) : s, Boolean.FALSE,
                                null);
                    }
                }
                catch (final Exception ex2) {
                    Log.e("BackendClient", "Failed to display error dialog", ex2);
                }
                return;
            }
            case 20: {
                final Executor executor = (Executor) this.first;
                final u0.j_2 callback = (u0.j_2) this.second;
                final u0.p_2 encoder = ((u0.n_2) this.target).k;
                // Unless the encoder's D is 8, a u0.m_2 task for the callback is posted to the
                // caller's executor; an executor that rejects it is logged instead of failing the
                // job.
                if (encoder.D != 8) {
                    try {
                        executor.execute(new u0.m_2(callback, 2));
                    }
                    catch (final RejectedExecutionException ex) {
                        TraceLog.c(encoder.a, "Unable to post to the supplied executor.", ex);
                    }
                }
                return;
            }
            case 19: {
                final u0.l_2 source = (u0.l_2) this.target;
                final Map observers = source.a;
                final j1_2 observer = (j1_2) this.first;
                // A null observer or executor throws NullPointerException before anything is
                // stored; otherwise the pair is put in the map, so registering the same observer
                // again replaces its executor.
                Objects.requireNonNull(observer);
                final Executor executor = (Executor) this.second;
                Objects.requireNonNull(executor);
                observers.put(observer, executor);
                final r0.b_2 state = source.b;
                // Right after registering, a task carrying the observer and the source's current b
                // is posted on the observer's own executor.
                executor.execute(new q.o_2(observer, 11, state));
                return;
            }
            case 18: {
                final u0.p_2 encoder = (u0.p_2) this.target;
                final ArrayList list = (ArrayList) this.second;
                final Runnable runnable = (Runnable) this.first;
                // Unless D is 8, e is flushed rather than stopped when f is a u0.o_2, A is false
                // and the StopCodecAfterSurfaceRemovalCrashMediaServerQuirk is absent; z records
                // that the flush path was taken.
                if (encoder.D != 8) {
                    if (!list.isEmpty()) {
                        TraceLog.a(encoder.a);
                    }
                    if (encoder.f instanceof u0.o_2 && !encoder.A
                            && s0.a_2.a.e(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class) == null) {
                        encoder.e.flush();
                        encoder.z = true;
                    }
                    else {
                        encoder.e.stop();
                    }
                }
                // The supplied runnable runs in every state, after any flush or stop.
                runnable.run();
                // D is read after the runnable, so any change it makes decides the branch: 7 calls
                // e(); otherwise g() runs unless z is set, h(1) is applied, states 5 and 6 post a
                // u0.k_2 task stamped with the current uptime in microseconds, and 6 also calls
                // d().
                final int state = encoder.D;
                if (state == 7) {
                    encoder.e();
                }
                else {
                    if (!encoder.z) {
                        encoder.g();
                    }
                    encoder.h(1);
                    if (state == 5 || state == 6) {
                        final long uptime = h9.EncoderClock.uptimeMicros();
                        encoder.h.execute(new u0.k_2(1, uptime, encoder));
                        if (state == 6) {
                            encoder.d();
                        }
                    }
                }
                return;
            }
            case 17: {
                // Wraps the stored message and cause in an EncodeException and hands it to the
                // callback's m.
                final s8.EncodeException error = new s8.EncodeException((String) this.first, (Throwable) this.second);
                ((u0.j_2) this.target).m(error);
                return;
            }
            case 16: {
                final androidx.appcompat.app.o0_2 tracker = (androidx.appcompat.app.o0_2) this.target;
                Objects.toString((q.h) this.first);
                ((List) tracker.c).remove((f1.l_2) this.second);
                return;
            }
            case 15: {
                final Intent intent = (Intent) this.first;
                final TaskCompletionSource completion = (TaskCompletionSource) this.second;
                final EnhancedIntentService enhancedIntentService = (EnhancedIntentService) this.target;
                // The finally block resolves the completion even when handleIntent() throws, so waiters are
                // never left pending.
                try {
                    enhancedIntentService.handleIntent(intent);
                }
                finally {
                    completion.setResult(null);
                }
                return;
            }
            case 14: {
                ((r.f_2) this.target).a.onSurfacePrepared((CameraCaptureSession) this.first, (Surface) this.second);
                return;
            }
            case 13: {
                final q.s0_2 control = (q.s0_2) this.target;
                final f1.i_2 completer = (f1.i_2) this.first;
                final x.w_2 action = (x.w_2) this.second;
                // Focus and metering start only when d is set; otherwise the completer fails with
                // OperationCanceledException and no state changes.
                if (!control.d) {
                    completer.d(new x.OperationCanceledException("Camera is not active."));
                    return;
                }
                final Rect cropRegion = ((q.m1_2) control.a.i.f).c();
                Rational rational;
                // The ratio used for mapping points comes from e when set, else from the crop
                // rectangle, e.g. 4000x3000 gives 4:3.
                if (control.e != null) {
                    rational = control.e;
                }
                else {
                    final Rect sensorRect = ((q.m1_2) control.a.i.f).c();
                    final int width = sensorRect.width();
                    final int height = sensorRect.height();
                    rational = new Rational(width, height);
                }
                // Each of the AF, AE and AWB point lists is converted by b with flags 1, 2 and 4,
                // capped by the camera's maximum region count for that mode, or 0 when the
                // characteristic is missing.
                final List afPoints = action.b;
                final Integer maxAf = (Integer) control.a.e.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                final List afRects = control.b(afPoints, maxAf == null ? 0 : maxAf.intValue(), rational, cropRegion, 1);
                final List aePoints = action.c;
                final Integer maxAe = (Integer) control.a.e.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
                final List aeRects = control.b(aePoints, maxAe == null ? 0 : maxAe.intValue(), rational, cropRegion, 2);
                final List awbPoints = action.d;
                final Integer maxAwb = (Integer) control.a.e.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
                final List awbRects = control.b(awbPoints, maxAwb == null ? 0 : maxAwb.intValue(), rational, cropRegion, 4);
                // With no usable region in any mode the request is rejected with
                // IllegalArgumentException before anything is cancelled or replaced.
                if (afRects.isEmpty() && aeRects.isEmpty() && awbRects.isEmpty()) {
                    completer.d(new IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera."));
                    return;
                }
                // Clears out the previous request: its listener o leaves the camera's set, a
                // pending completer s fails with OperationCanceledException so its caller isn't
                // left waiting, and the task in i is cancelled.
                final q.q0_2 o = control.o;
                ((HashSet) control.a.b.b).remove(o);
                final f1.i_2 s = control.s;
                if (s != null) {
                    s.d(new x.OperationCanceledException("Cancelled by another startFocusAndMetering()"));
                    control.s = null;
                }
                ((HashSet) control.a.b.b).remove(null);
                final Future i = control.i;
                if (i != null) {
                    i.cancel(true);
                    control.i = null;
                }
                // The new completer is kept in s so the next call can cancel it the same way.
                control.s = completer;
                final MeteringRectangle[] u = q.s0_2.u;
                final MeteringRectangle[] afRegions = (MeteringRectangle[]) afRects.toArray(u);
                final MeteringRectangle[] aeRegions = (MeteringRectangle[]) aeRects.toArray(u);
                final MeteringRectangle[] awbRegions = (MeteringRectangle[]) awbRects.toArray(u);
                final q.q0_2 o2 = control.o;
                final q.j_2 camera = control.a;
                ((HashSet) camera.b.b).remove(o2);
                final Future i2 = control.i;
                if (i2 != null) {
                    i2.cancel(true);
                    control.i = null;
                }
                // Both timers, i and j, are cancelled so no task scheduled for an earlier request
                // fires during this one.
                final Future j = control.j;
                if (j != null) {
                    j.cancel(true);
                    control.j = null;
                }
                control.p_3 = afRegions;
                control.q = aeRegions;
                control.r = awbRegions;
                long n;
                // With AF regions, g is set and l cleared, and an active camera gets a capture
                // with CONTROL_AF_TRIGGER set to 1 (CONTROL_AF_TRIGGER_START) and CONTROL_AE_MODE
                // from r at HIGH_PRIORITY_REQUIRED. Without AF regions, l is set instead and no
                // trigger is sent.
                if (afRegions.length > 0) {
                    control.g = true;
                    control.l = false;
                    control.m = false;
                    n = camera.y();
                    if (control.d) {
                        final x.e1_2 captureBuilder = new x.e1_2();
                        captureBuilder.a = control.n;
                        captureBuilder.b = true;
                        final z.g1_2 options = z.g1_2.k();
                        final CaptureRequest.Key<Integer> triggerKey = CaptureRequest.CONTROL_AF_TRIGGER;
                        final Integer trigger = 1;
                        options.r(p.a_2.J(triggerKey), trigger);
                        final CaptureRequest.Key<Integer> aeModeKey = CaptureRequest.CONTROL_AE_MODE;
                        final Integer aeMode = q.j_2.r(control.a.e, 1);
                        final z.j0_2 priority = z.j0_2.HIGH_PRIORITY_REQUIRED;
                        options.s(p.a_2.J(aeModeKey), priority, aeMode);
                        final z.l1_2 config = z.l1_2.i(options);
                        captureBuilder.c(new p.a_2(config));
                        captureBuilder.b(new q.r0_2());
                        control.a.x(Collections.singletonList(captureBuilder.d()));
                    }
                }
                else {
                    control.g = false;
                    control.l = true;
                    control.m = false;
                    n = camera.y();
                }
                // h restarts at 0, and a new listener o, built from the auto-mode flag and the
                // value n from y(), is registered on the camera.
                control.h = 0;
                final boolean autoMode = camera.s(1) == 1 ? true : defaultFlag;
                camera.n(control.o = new q.q0_2(control, autoMode, n));
                // k grows by one per request and both timer tasks receive the new value, e.g. a k
                // of 4 becomes 5 and tasks 2 and 3 are built with 5.
                final long n2 = control.k + 1L;
                control.k = n2;
                final q.p0_2 timeoutTask = new q.p0_2(control, n2, 2);
                final TimeUnit unit = TimeUnit.MILLISECONDS;
                final c0.TimeoutScheduler scheduler = control.c;
                // Task 2 is always scheduled 5000 ms ahead into j; task 3 goes into i only when
                // the action's a is positive, delayed by a milliseconds.
                control.j = scheduler.schedule(timeoutTask, 5000L, unit);
                final long a2 = action.a;
                if (a2 > 0L) {
                    control.i = scheduler.schedule(new q.p0_2(control, n2, 3), a2, unit);
                }
                return;
            }
            case 12: {
                final q.g registry = ((q.j_2) this.target).y;
                final HashSet callbacks = (HashSet) registry.b;
                final z.m_2 callback = (z.m_2) this.second;
                // HashSet ignores a duplicate add while ArrayMap.put replaces the value, so
                // registering a callback twice keeps one entry with the newer executor.
                callbacks.add(callback);
                ((ArrayMap) registry.c).put(callback, (Executor) this.first);
                return;
            }
            case 11: {
                a6.ae.f("Surface update cancellation should only occur on main thread.", MainExecutor.b());
                ((AtomicBoolean) this.target).set(true);
                final p0.v v = (p0.v) this.second;
                final u1_2 v2 = (v1_2) this.first;
                ((ArrayList) v2.b.e).remove(v);
                v2.e.remove(v);
                return;
            }
            case 10: {
                final p0.n_2 recorderTask = (p0.n_2) this.target;
                final x.m1_2 surfaceRequest = (x.m1_2) this.first;
                final boolean serviced = surfaceRequest.a();
                final p0.p_2 recorder = recorderTask.g;
                ignored: {
                    // A request that is already serviced skips straight to the ignore log below.
                    if (!serviced) {
                        final i0.g session = recorder.x;
                        // The mapped state of the current session decides: 0, 2 and 4 build a new
                        // session; 1 and 3 build one unless the session already holds this same
                        // request, which is only logged; any other value throws
                        // IllegalStateException.
                        final int state = q.t_2.g(session.c);
                        stateCheck: {
                            if (state != 0) {
                                if (state != 1) {
                                    if (state == 2) {
                                        break stateCheck;
                                    }
                                    if (state != 3) {
                                        if (state != 4) {
                                            final String message = "State " + org.bouncycastle.pqc.crypto.xmss.a_2.k(session.c)
                                                    + " is not handled";
                                            throw new IllegalStateException(message);
                                        }
                                        break stateCheck;
                                    }
                                }
                                if ((x.m1_2) session.h == surfaceRequest) {
                                    break ignored;
                                }
                            }
                        }
                        final a8.h factory = recorder.e;
                        final Executor executor = recorder.c;
                        final c0.SequentialExecutor sequentialExecutor = recorder.d;
                        final i0.g newSession = new i0.g(factory, sequentialExecutor, executor);
                        final p0.c_2 config = (p0.c_2) p0.p_2.b(recorder.r);
                        final r0.a_2 encoderFinder = recorder.l;
                        ListenableFuture future;
                        // A fresh session must map to state 0; otherwise future is built from an
                        // IllegalStateException instead of configuring.
                        if (q.t_2.g(newSession.c) != 0) {
                            final String message = "configure() shouldn't be called in "
                                    .concat(org.bouncycastle.pqc.crypto.xmss.a_2.k(newSession.c));
                            final IllegalStateException error = new IllegalStateException(message);
                            future = new d0.l_2(1, error);
                        }
                        else {
                            // Sets c to 2 and stores the request, then creates futures k and m and
                            // the configure future, whose t4.h listener runs on newSession.e.
                            newSession.c = 2;
                            newSession.h = surfaceRequest;
                            newSession.toString();
                            TraceLog.a("VideoEncoderSession");
                            newSession.k = ListenableFutureAdapter.a(new b0_2(newSession, 0));
                            newSession.m = ListenableFutureAdapter.a(new b0_2(newSession, 1));
                            final f2_2 timebase = (f2_2) this.second;
                            final ListenableFuture configured = ListenableFutureAdapter.a(new c0_2(newSession, surfaceRequest, timebase, encoderFinder, config));
                            final t4.h onFailure = new t4.h(17, newSession);
                            configured.addListener(new d0.i_2(configured, 0, onFailure), newSession.e);
                            future = d0.j_2.e(configured);
                        }
                        // x points at the new session before configuration finishes, and the
                        // p0.k_2 follow-up runs on the recorder's sequential executor once the
                        // future completes.
                        recorder.x = newSession;
                        final p0.k_2 onConfigured = new p0.k_2(recorderTask, 3, newSession);
                        future.addListener(new d0.i_2(future, 0, onConfigured), sequentialExecutor);
                        return;
                    }
                }
                TraceLog.g("Recorder",
                        "Ignore the SurfaceRequest " + surfaceRequest + " isServiced: " + surfaceRequest.a() + " VideoEncoderSession: "
                        + recorder.x + " has been configured with a persistent in-progress recording.");
                return;
            }
            case 9: {
                final p0.p_2 recorder = (p0.p_2) this.target;
                final x.m1_2 current = recorder.n;
                // An earlier request that is still unserviced gets d() before being replaced; the
                // new request and timebase are stored in n and o and then passed to a with true.
                if (current != null && !current.a()) {
                    recorder.n.d();
                }
                recorder.a(recorder.n = (x.m1_2) this.first, recorder.o = (f2_2) this.second, true);
                return;
            }
            case 8: {
                final n.q_2 loader = (n.q_2) this.target;
                final a6.bc callback = (a6.bc) this.first;
                final ThreadPoolExecutor executor = (ThreadPoolExecutor) this.second;
                try {
                    final androidx.recyclerview.widget.z_2 fontConfig = wb_2.a(loader.a);
                    // A missing font configuration throws here so the catch block reports it like
                    // any other failure.
                    if (fontConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    final n2.p_2 metadataLoader = (n2.p_2) (n2.h) fontConfig.b;
                    // The loader's executor is assigned under lock d before loading starts.
                    synchronized (metadataLoader.d) {
                        metadataLoader.f = executor;
                    }
                    ((n2.h) fontConfig.b).a(new n2.k_2(callback, executor));
                }
                catch (final Throwable t) {
                    // Every failure reaches the callback, and shutdown stops the pool from taking
                    // new tasks so its threads can end once idle.
                    callback.a(t);
                    executor.shutdown();
                }
                return;
            }
            case 7: {
                // Runs first when the target's f is set, otherwise second; exactly one of the two
                // runs.
                if (((j0.e_2) this.target).f) {
                    ((Runnable) this.first).run();
                    return;
                }
                ((Runnable) this.second).run();
                return;
            }
            case 6: {
                ((androidx.appcompat.app.s0_2) this.target).n((i0.m_2) this.first, (Map.Entry) this.second);
                return;
            }
            case 5: {
                // Same choice as kind 7, keyed on the target's j.
                if (((i0.e_2) this.target).j) {
                    ((Runnable) this.first).run();
                    return;
                }
                ((Runnable) this.second).run();
                return;
            }
            case 4: {
                final b4.TransportContext request = (b4.TransportContext) this.first;
                final String backendName = request.backendName;
                final b4.h event = (b4.h) this.second;
                final g4.DefaultScheduler scheduler = (g4.DefaultScheduler) this.target;
                final Logger logger = g4.DefaultScheduler.LOGGER;
                try {
                    // An unregistered backend name is logged as a warning and the event is not
                    // scheduled. A registered backend decorates the event, and a CallbackTask
                    // holding it runs inside the guard's critical section; exceptions are logged
                    // rather than passed to the caller.
                    final c4.TransportBackend backend = scheduler.backendRegistry.get(backendName);
                    if (backend == null) {
                        final String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    }
                    else {
                        final b4.h decorated = ((z3.CctBackend) backend).decorate(event);
                        final j4.SynchronizationGuard guard = scheduler.guard;
                        final CallbackTask task = new CallbackTask(scheduler, request, decorated, 1);
                        ((i4.EventStoreGuard) guard).runCriticalSection(task);
                    }
                }
                catch (final Exception ex) {
                    logger.warning("Error scheduling event " + ex.getMessage());
                }
                return;
            }
            case 3: {
                final Context context = (Context) this.first;
                // Passes the byte payload and context to ScanRequest.loadBytes.
                ScanRequest.loadBytes((ScanRequest) this.target, (byte[]) this.second, context);
                return;
            }
            case 2: {
                final String initializationKey = (String) this.second;
                ScanRequest.setUp((Context) this.first, (VGuardFactory.Builder) this.target, initializationKey);
                return;
            }
            case 1: {
                // Kinds 1 and 0 hand the context and list to the static processList of
                // ActivityRouter and of SessionStarter.
                ActivityRouter.processList((ActivityRouter) this.target, (Context) this.first, (ArrayList) this.second);
                return;
            }
            case 0: {
                SessionStarter.processList((SessionStarter) this.target, (Context) this.first, (ArrayList) this.second);
                return;
            }
        }
    }
}
