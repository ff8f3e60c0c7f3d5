/*
 * Single Runnable type that holds one target object and a mode; run() switches on the mode, casts
 * the target to the class that mode expects and performs one small action on it. Callers choose
 * the pairing: PinActionCallback posts mode 6 with itself to re-enable a ChangePinFragment's
 * submit button, and UsernameLoginResponseHandler hands mode 0 to an alert as its action. If the
 * target is the wrong class for its mode, run() fails with ClassCastException. Other modes cover
 * camera controller state transitions, queue flushes, listener notifications and cancellation.
 */
package app.provision.callbacks;

import android.content.SharedPreferences;
import android.hardware.camera2.CameraDevice;
import android.util.Log;

import com.lorsatix.cybersecure.android.fragments.settings.ChangePinFragment;
import com.lorsatix.cybersecure.android.fragments.settings.ResetPasswordFragment;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.journeyapps.barcodescanner.CameraPreview;
import com.caldefen.android.n1_2;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;

import app.settings.handlers.ResetPasswordResponseHandler;
import camera.AnchorType;
import camera.CameraController;
import camera.PendingRequestQueue;
import camera.SessionListener;
import device.CameraAvailabilityRelay;
import frames.Frame;
import frames.FrameDispatcher;
import frames.FrameSource;
import futures.ErrorCallback;
import futures.ViewListener;
import state.CameraState;
import util.PrefsBackedQueue;
import util.StateChecks;

public final class DispatchRunnable implements Runnable {
    /**
     * Typed as Object because its class depends on mode; each case casts it to the class that mode
     * needs.
     */
    public final Object target;
    public final int mode;

    public DispatchRunnable(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            // The target is the UsernameLoginResponseHandler whose server-down alert carries this
            // runnable; this re-enables that handler's fragment's submit button.
            case 0:
                ((UsernameLoginResponseHandler) this.target).fragment.setSubmitEnabled(true);
                return;
            case 1:
                CameraController cameraController = (CameraController) this.target;
                // Both config-and-close flags are cleared before the state is read, so every
                // branch below treats the operation as finished, whichever path it takes.
                cameraController.configAndCloseStarted = false;
                cameraController.configAndCloseRequested = false;
                cameraController.log("OpenCameraConfigAndClose is done, state: ".concat(AnchorType.toName(cameraController.state)));
                // Branches on the state index. Index 1 or 4 completes the close, index 6 either
                // reports the stored error or reopens, and any other index is only logged.
                // Example: index 6 with errorCode 0 calls openCamera(false).
                int index = AnchorType.toIndex(cameraController.state);
                if (index != 1 && index != 4) {
                    if (index != 6) {
                        cameraController.log("OpenCameraConfigAndClose finished while in state: ".concat(AnchorType.toName(cameraController.state)));
                        return;
                    }
                    int errorCode = cameraController.errorCode;
                    if (errorCode != 0) {
                        cameraController.log("OpenCameraConfigAndClose in error: ".concat(CameraController.describeError(errorCode)));
                        cameraController.errorHandler.onError();
                        return;
                    } else {
                        cameraController.openCamera(false);
                        return;
                    }
                }
                // finishClose runs only after StateChecks.checkState has been given whether
                // openSessions is empty.
                StateChecks.checkState(null, cameraController.openSessions.isEmpty());
                cameraController.finishClose();
                return;
            case 2:
                ((CameraDevice) this.target).close();
                return;
            case 3:
                androidx.fragment.app.h reopenHolder = (androidx.fragment.app.h) this.target;
                // Acts only when reopenHolder.b is false. The ReopenRequest in d then chooses
                // forceOpenCamera or openCamera, both called with true, after checkState is given
                // whether the controller state is 7 or 6.
                if (!reopenHolder.b) {
                    StateChecks.checkState(null, ((camera.ReopenRequest) reopenHolder.d).controller.state == 7 || ((camera.ReopenRequest) reopenHolder.d).controller.state == 6);
                    if (((camera.ReopenRequest) reopenHolder.d).shouldForceOpen()) {
                        ((camera.ReopenRequest) reopenHolder.d).controller.forceOpenCamera(true);
                        return;
                    } else {
                        ((camera.ReopenRequest) reopenHolder.d).controller.openCamera(true);
                        return;
                    }
                }
                return;
            case 4:
                PendingRequestQueue requestQueue = (PendingRequestQueue) this.target;
                // Dispatch and clear both happen under the queue's lock. The finally block empties
                // pending even when dispatch throws, so the next run does not dispatch a failed
                // batch again.
                synchronized (requestQueue.lock) {
                    if (!requestQueue.pending.isEmpty()) {
                        try {
                            requestQueue.dispatch(requestQueue.pending);
                            return;
                        } finally {
                            requestQueue.pending.clear();
                        }
                    } else {
                        return;
                    }
                }
            case 5:
                // The target is a LinkedHashSet, so listeners are notified in insertion order, and
                // each listener is passed itself as the argument.
                for (SessionListener listener : (LinkedHashSet<SessionListener>) this.target) {
                    listener.onSessionFinished(listener);
                }
                return;
            // PinActionCallback posts this after a successful biometric check in its mode 1; the
            // callback's fragment must be a ChangePinFragment.
            case 6:
                ((ChangePinFragment) ((PinActionCallback) this.target).fragment).setSubmitEnabled(true);
                return;
            case 7:
                // Re-enables both the activity's menu items and the fragment's submit button.
                ResetPasswordFragment resetPasswordFragment = ((ResetPasswordResponseHandler) this.target).fragment;
                Boolean bool = Boolean.TRUE;
                resetPasswordFragment.mainActivity.setMenuItemsEnabled(bool);
                resetPasswordFragment.setSubmitEnabled(true);
                return;
            case 8:
                ((CarouselLayoutManager) this.target).o0();
                return;
            case 9:
                ((CameraAvailabilityRelay) this.target).callback.onCameraAccessPrioritiesChanged();
                return;
            case 10:
                PrefsBackedQueue prefsQueue = (PrefsBackedQueue) this.target;
                // Rewrites the whole deque as one string while holding the deque's lock. Each item
                // is followed by the separator, so items a and b with separator ; are stored as
                // a;b; under key, and commit() writes the value synchronously.
                synchronized (prefsQueue.items) {
                    SharedPreferences.Editor editor = ((SharedPreferences) prefsQueue.preferences).edit();
                    String key = (String) prefsQueue.key;
                    StringBuilder sb = new StringBuilder();
                    for (String str : (ArrayDeque<String>) prefsQueue.items) {
                        sb.append(str);
                        sb.append((String) prefsQueue.separator);
                    }
                    editor.putString(key, sb.toString()).commit();
                }
                return;
            case 11:
                messaging.IntentRequest request = (messaging.IntentRequest) this.target;
                // Timeout path: logs the intent's action, then completes request.completion with a
                // null result.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.intent.getAction() + " finishing.");
                request.completion.complete(null);
                return;
            case 12:
                ((tasks.DeferredAction) this.target).execute();
                return;
            case 13:
                // The preview's rotation check: the served library keeps it private, so the
                // preview is restarted through its public pause and resume.
                CameraPreview rotatedPreview = (CameraPreview) ((crypto.cipher.ComponentHolder) this.target).data;
                rotatedPreview.pause();
                rotatedPreview.resume();
                return;
            case 14:
                // Delivers null to the stored ErrorCallback and then clears the field, so this
                // path delivers each stored callback at most once; when none is stored, nothing
                // happens.
                CameraState cameraState = (CameraState) this.target;
                ErrorCallback errorCallback = (ErrorCallback) cameraState.pendingCallback;
                if (errorCallback != null) {
                    errorCallback.deliver(null);
                    cameraState.pendingCallback = null;
                    return;
                }
                return;
            case 15:
                updates.ScheduledUpdater updater = ((updates.UpdateTask) this.target).updater;
                // scheduled is cleared before runUpdate is called, so the flag already reads false
                // while the update runs.
                updater.scheduled = false;
                updater.runUpdate();
                return;
            case 16:
                FrameDispatcher dispatcher = (FrameDispatcher) this.target;
                // Under the dispatcher's lock, clears currentJob and then hands over at most one
                // pending frame. The field is nulled before dispatch, so a later run cannot
                // dispatch the same frame again.
                synchronized (dispatcher.lock) {
                    dispatcher.currentJob = null;
                    Frame frame = dispatcher.pendingFrame;
                    if (frame != null) {
                        dispatcher.pendingFrame = null;
                        dispatcher.dispatch(frame);
                        return;
                    }
                    return;
                }
            case 17:
                ((FrameSource) this.target).refresh();
                return;
            case 18:
                ((n1_2) this.target).b();
                return;
            case 19:
                return;
            case 20:
                ((executors.TaskQueue) this.target).drain();
                return;
            case 21:
                // Retries the open only while the controller state is still 4; in any other state
                // the retry does nothing.
                camera.CameraRetryTask retryTask = (camera.CameraRetryTask) this.target;
                if (retryTask.controller.state == 4) {
                    retryTask.controller.openCamera(false);
                    return;
                }
                return;
            case 22:
                // continueOpen is called only if the controller state is 9 when this runs.
                monitor.CameraStateMonitor stateMonitor = (monitor.CameraStateMonitor) this.target;
                if (((CameraController) stateMonitor.controller).state == 9) {
                    ((CameraController) stateMonitor.controller).continueOpen();
                    return;
                }
                return;
            // Every mode not listed above, negative values included, treats the target as a
            // ViewListener and cancels it with true.
            default:
                ((ViewListener) this.target).cancel(true);
                return;
        }
    }
}
