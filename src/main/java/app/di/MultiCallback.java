/*
 * Routes many unrelated listener callbacks through one class: the constructor stores an int type
 * and a target object, and each callback casts the target to the class it needs and, where one
 * interface method serves several uses, switches on type to pick the behaviour. The caller must
 * pair each type with a target of the matching class, or the cast throws ClassCastException.
 * create simply returns the target, which is how Component.createComponent uses type 0 as a
 * factory for a fixed instance. The call method runs SQLite work for an event store inside
 * transactions, and getToken reads a finished task's result bundle.
 */
package app.di;

import common.CreationContext;
import common.TraceLog;
import common.ViewStateHelper;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.activity.result.ActivityResultCallback;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dispatch.SettableOutput;
import app.dispatch.SurfaceOutput;
import app.security.TaggedWrapper;
import app.security2.StringCallback;
import app.settings.handlers.UiTask;

import android.view.accessibility.AccessibilityManager;

import camera.RequestCompleteListener;
import camera.ResultDispatcher;
import camera.SessionConfigurer;
import tasks.TaskRunnable;
import camera.ZslControl;

import capture.ImageListener;
import capture.ImageProxy;

import checks.Checks;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.fragments.inbox.InboxFragment;
import com.lorsatix.cybersecure.android.fragments.messages.MessagesFragment;
import com.lorsatix.cybersecure.android.fragments.otp.OTPFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionQRScanFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferQRScannerFragment;
import com.lorsatix.cybersecure.android.fragments.settings.SettingsFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.caldefen.android.n1_2;



import events.DropReason;
import events.DroppedEventSummary;

import fetch.FetchTask;

import d0.AsyncTransform;

import futures.FutureSource;

import imaging.CameraImage;

import input.InputContentHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledFuture;

import listeners.CommitContentListener;

import messaging.TokenSource;

import output.ImageWriter;

import persistence.EventStore;
import persistence.EventStoreHandle;
import persistence.StoreHandleRef;

import scan.barcode.ContentInfoBuilderApi31;

import scheduling.StoreDispatch;
import scheduling.Uploader;

import support.IntentHandler;
import support.LogEventBuilder;
import support.ResultHolder;

import sync.TaskAction;

import tasks.CompleteListener;
import tasks.FailureListener;
import tasks.TaskContinuation;
import tasks.TaskExecutionException;
import tasks.TaskImpl;

import transport.EventRecord;

import views.ContentInfoBuilder;
import views.ContentInfoBuilderImpl;
import views.ViewInsetsCache;

public final class MultiCallback implements ComponentFactory, ActivityResultCallback, TaskAction,
        CallbackToFutureAdapter.Resolver, CommitContentListener, SwipeRefreshLayout.OnRefreshListener, AsyncTransform,
        Observer, ImageListener, AccessibilityManager.TouchExplorationStateChangeListener, StringCallback,
        TaskContinuation, CompleteListener, FailureListener, BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Chooses the branch inside methods that switch on it; methods without a switch ignore it.
     */
    public final int type;
    /**
     * The object every callback acts on; its class depends on type and on which interface method
     * is invoked.
     */
    public final Object target;

    public MultiCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Type 18 handles the result of a request to enable Bluetooth for
     * DeviceTransferQRScannerFragment; any other type receives a permission-result map for
     * SettingsFragment.
     */
    @Override
    public void onActivityResult(Object map) {
        switch (type) {
            case 18:

                ActivityResult activityResult = (ActivityResult) map;
                DeviceTransferQRScannerFragment fragment = (DeviceTransferQRScannerFragment) this.target;
                fragment.getClass();

                // -1 is Activity.RESULT_OK; on success a UiTask for the fragment is posted to the
                // main looper to run after 600 ms, otherwise an error is shown to the user.
                if (activityResult.getResultCode() == -1) {
                    // Bluetooth was enabled
                    new Handler(Looper.getMainLooper()).postDelayed(new UiTask(fragment, 0), 600);
                } else {
                    fragment.showError("Bluetooth must be enabled to locate the other device.");
                }
                return;
            default:
                // The loop stops at the first denied permission; an empty map counts as all
                // granted, and a toast appears only when some permission was denied.
                Map<String, Boolean> result = (Map<String, Boolean>) map;
                SettingsFragment fragment2 = (SettingsFragment)this.target;
                boolean allGranted = true;
                fragment2.getClass();
                for (boolean granted : result.values()) {
                    if (!granted) {
                        allGranted = false;
                        break;
                    }
                }
                if (!allGranted) {
                    Toast.makeText(fragment2.mainActivity, "Permissions denied. BLE will not function.", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
        }
    }

    /**
     * Each branch either stores the completer on the target or hands it to a task, and returns a
     * label string for the future as CallbackToFutureAdapter expects.
     */
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        Object target = this.target;
        switch (type) {
            case 25:
                // RequestCompleteListener
                ((RequestCompleteListener)target).errorCallback = completer;
                return "RequestCompleteListener[" + target + "]";
            case 14:
                // updateSessionConfigAsync()
                SessionConfigurer sessionConfigurer = (SessionConfigurer) target;
                sessionConfigurer.getClass();
                // The completer goes into an ActionRunnable run on the configurer's own executor,
                // so the future is completed from that executor's task rather than from this call.
                sessionConfigurer.executor.execute(new ActionRunnable(sessionConfigurer, 25, completer));
                return "updateSessionConfigAsync";
            case 8:
                // SurfaceOutputImpl
                ((SurfaceOutput) target).closeCompleter = completer;
                return "SurfaceOutputImpl close future complete";
            case 7:
                // SettableFuture
                ((SettableOutput)target).completer = completer;
                return "SettableFuture hashCode: " + ((SettableOutput)target).hashCode();
            default:
                // Any type not listed is treated as a FetchTask whose context executor runs a
                // TaskRunnable holding the completer.
                FetchTask fetchTask = (FetchTask) target;

                fetchTask.context.executor.execute(new TaskRunnable(fetchTask, 10, completer));

                return "fetchData";
        }
    }

    /**
     * Type 9 is MainActivity's bottom navigation: the selected item's screen replaces frag_main.
     * OTP is the screen for any other item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        MainActivity mainActivity = (MainActivity) this.target;
        int itemId = item.getItemId();
        Fragment fragment;
        if (itemId == R.id.navigation_activity) {
            fragment = new MessagesFragment();
        } else if (itemId == R.id.navigation_inboxContent) {
            fragment = new InboxFragment();
        } else if (itemId == R.id.navigation_settings) {
            fragment = new SettingsFragment();
        } else {
            fragment = new OTPFragment();
        }
        // Returning true tells BottomNavigationView to show the tapped item as selected, for every
        // item including the fallback.
        mainActivity.showFragment(fragment);
        return true;
    }

    /**
     * Each value the observed data emits is passed straight to the ResultDispatcher target.
     */
    @Override
    public void onChanged(Object event) {
        ((ResultDispatcher) this.target).handle(event);
    }

    /**
     * Delegates the asynchronous transform to FutureSource.createFuture and casts its result to
     * ListenableFuture.
     */
    @Override
    public ListenableFuture apply(Object input) {
        FutureSource futureSource = (FutureSource) this.target;
        return (ListenableFuture) futureSource.createFuture(input);
    }

    /**
     * Type 3 reads the dropped-event counts, type 4 deletes events older than the cleanup age,
     * type 5 clears the dropped-event table and stamps the upload time, and any other type sends
     * every record that EventSelector(19) selects.
     */
    @Override
    public Object call() {
        Object target = this.target;
        switch (type) {
            case 3: {
                EventStore eventStore = (EventStore)((EventStoreHandle) target);
                eventStore.getClass();
                int defaultCount = DroppedEventSummary.defaultCount;

                LogEventBuilder queryBuilder = new LogEventBuilder();
                queryBuilder.value = null;
                queryBuilder.items = new ArrayList();
                queryBuilder.extra = null;
                queryBuilder.name = "";

                // existenceCache and queryBuilder are handed with the store to the row handler
                // that EventStore.query applies to the cursor.
                HashMap existenceCache = new HashMap();

                SQLiteDatabase db = eventStore.getDatabase();
                // setTransactionSuccessful is reached only if the query returns normally;
                // endTransaction in finally then commits, or rolls back after an exception.
                db.beginTransaction();
                DroppedEventSummary droppedEventSummary;
                try {
                    String query = "SELECT log_source, reason, events_dropped_count FROM log_event_dropped";

                    // the dropped-event rows are read into queryBuilder
                    droppedEventSummary = (DroppedEventSummary) EventStore.query(db.rawQuery(query, new String[0]),
                            new n1_2(eventStore, existenceCache, queryBuilder, 5));
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                // The summary is whatever EventStore.query built from the dropped-event rows.
                return droppedEventSummary;
            }
            case 4: {
                EventStore enclosing =
                        (EventStore) ((StoreHandleRef) target);

                // Example: now 10,000 and cleanUpAgeMs 3,000 give a cutoff of 7,000, so only
                // events with timestamp_ms below 7,000 are counted and deleted.
                long cutoff = enclosing.clock.now() - enclosing.state.cleanUpAgeMs;

                // The same one-element argument array is bound to both the COUNT query and the
                // DELETE, so inside this transaction both see the same cutoff and the same rows.
                String[] selectionArgs = new String[]{ String.valueOf(cutoff) };
                SQLiteDatabase db = enclosing.getDatabase();

                db.beginTransaction();
                try {
                    Cursor cursor = db.rawQuery(
                            "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            selectionArgs);
                    try {
                        Cursor cursor2 = cursor;
                        // One row per transport name, each reported to recordDropped as
                        // MESSAGE_TOO_OLD with its count.
                        while (cursor2.moveToNext()) {

                            // count, transport_name fields
                            int count = cursor2.getInt(0);
                            String transportName = cursor2.getString(1);

                            // record that count events of this transport were dropped
                            enclosing.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        // The cursor is closed in finally, before the delete runs, even when
                        // reading a row throws.
                        cursor.close();
                    }

                    // SQLiteDatabase.delete returns the number of rows removed; that count, boxed
                    // as an Integer, is the result of call.
                    int deleted = db.delete("events", "timestamp_ms < ?", selectionArgs);

                    db.setTransactionSuccessful();
                    return deleted;
                }
                finally {
                    db.endTransaction();
                }
            }
            case 5: {
                EventStore eventStore2 = (EventStore) (
                        (Uploader) target
                ).store;

                SQLiteDatabase database =
                        eventStore2.getDatabase();

                database.beginTransaction();
                try {
                    // create statement; execute() does not return rows, just runs statements
                    database.compileStatement("DELETE FROM log_event_dropped").execute();

                    // The current clock time is placed into the SQL text; because both statements
                    // share one transaction, the clearing and the new timestamp commit together or
                    // not at all.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore2.clock.now()).execute();

                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                StoreDispatch storeDispatch = (StoreDispatch) target;

                Iterable<EventRecord> iterable =
                        (Iterable<EventRecord>) ((EventStore) storeDispatch.store).select(
                                new EventSelector(19)
                        );

                // Each selected record is passed to the sender with the arguments 1 and false, one
                // at a time in iteration order.
                for (EventRecord next : iterable) {
                    storeDispatch.sender.send(next, 1, false);
                }
                return null;
            }
        }
    }

    /**
     * Types 22, 23 and 24 act on the target without reading the task; any other type treats the
     * task as a token fetch.
     */
    @Override
    public void onComplete(Task task) {
        switch (type) {
            case 22: {
                IntentHandler.handle((Intent) target);
                return;
            }
            case 23: {
                ((ResultHolder)this.target).sink.set(null);
                return;
            }
            case 24: {
                ((ScheduledFuture)target).cancel(false);
                return;
            }
            default:
                task.isSuccessful();
                boolean successful = task.isSuccessful();
                StringCallback stringCallback = (StringCallback) target;
                // On success the task result is passed on as the token string; on failure the
                // exception is logged and the callback receives null, so it is called exactly once
                // either way.
                if (successful) {
                    String token = (String) task.getResult();
                    stringCallback.onResult(token);
                } else {
                    Log.w("utils.PushUtils", "Fetching FCM registration token failed", task.getException());
                    stringCallback.onResult(null);
                }
        }
    }

    /**
     * Type 10 reloads the inbox; any other type reloads the message list.
     */
    @Override
    public void onRefresh() {
        switch (type) {
            case 10: {
                ((InboxFragment)target).loadInbox();
                return;
            }
            default: {
                ((MessagesFragment)target).loadMessages();
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        ProvisionQRScanFragment fragment1 = (ProvisionQRScanFragment)this.target;
        fragment1.getClass();
        Log.e("ProvisionQRScanFragment", "Barcode scanning failed: " + e.getMessage(), e);
        // The error is logged on the calling thread, and the follow-up ActionRunnable carrying the
        // exception is posted to the activity's UI thread.
        fragment1.loginActivity.runOnUiThread(new ActionRunnable(fragment1, 22, e));
    }

    @Override
    public void onImage(ImageProxy imageProxy) {
        ZslControl zslControlImpl = (ZslControl)this.target;
        zslControlImpl.getClass();

        // getImage may throw IllegalStateException; it is logged as a warning and the frame is
        // dropped, and a null image is skipped without queueing.
        try {
            CameraImage cameraImage = imageProxy.getImage();
            if (cameraImage != null) {
                ((ImageWriter)zslControlImpl.imageWriter).queueImage(cameraImage);
            }
        } catch (IllegalStateException e) {
            TraceLog.warn("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.getMessage());
        }
    }

    /**
     * The context is ignored and the same target is returned on every call, so a component made by
     * createComponent always hands out that one instance.
     */
    @Override
    public Object create(CreationContext context) {
        return this.target;
    }

    /**
     * Forwards content committed by an input method to the target edit text as a content-info
     * payload, returning false only when requesting permission fails.
     */
    public boolean onCommitContent(TaggedWrapper wrapper, int i, Bundle bundle) {
        int size = Build.VERSION.SDK_INT;
        // On API 25 and up with bit 1 of the flags set, permission for the content is requested
        // first and the unwrapped content object is stored in the extras.
        if (size >= 25 && (i & 1) != 0) {
            try {
                ((InputContentHolder)wrapper.payload).requestPermission();
            } catch (Exception e) {
                android.util.Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable unwrap = (Parcelable)((InputContentHolder)wrapper.payload).unwrap();
            // The incoming bundle is copied, so the caller's bundle is not changed, and a null
            // bundle is replaced by a new one.
            Bundle bundle2 = bundle == null ? new Bundle() : new Bundle(bundle);
            bundle2.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", unwrap);
            bundle = bundle2;
        }
        InputContentHolder inputContentHolder = (InputContentHolder) wrapper.payload;

        AppCompatEditText editText = (AppCompatEditText) this.target;

        ContentInfoBuilder contentInfoBuilder;
        ClipData clipData = new ClipData(inputContentHolder.getDescription(), new ClipData.Item(inputContentHolder.getContentUri()));
        // API 31 and up use ContentInfoBuilderApi31; older versions fill a ContentInfoBuilderImpl
        // directly with the same clip and source value 2.
        if (Build.VERSION.SDK_INT >= 31) {
            contentInfoBuilder = new ContentInfoBuilderApi31(clipData, 2);
        } else {
            ContentInfoBuilderImpl builderImpl = new ContentInfoBuilderImpl();
            contentInfoBuilder = builderImpl;
            builderImpl.clip = clipData;
            builderImpl.source = 2;
        }
        contentInfoBuilder.setLinkUri(inputContentHolder.getLinkUri());
        contentInfoBuilder.setExtras(bundle);

        // True only when performReceiveContent returns null for the built payload.
        return ViewInsetsCache.performReceiveContent(editText, contentInfoBuilder.build()) == null;
    }

    @Override
    public void onResult(String str) {
        ((String)this.target).equals(str);
    }

    /**
     * Acts only when field h holds a view and ViewStateHelper.isEditable reports it as not
     * editable; d's importance for accessibility is then set to 2 while touch exploration is on,
     * otherwise 1.
     */
    @Override
    public void onTouchExplorationStateChanged(boolean z2) {
        com.google.android.material.textfield.j_2 textInputLayout = (com.google.android.material.textfield.j_2)this.target;
        AutoCompleteTextView autoCompleteTextView = textInputLayout.h;
        if (autoCompleteTextView != null && !ViewStateHelper.isEditable(autoCompleteTextView)) {
            int i2 = z2 ? 2 : 1;
            WeakHashMap weakHashMap = ViewInsetsCache.tags;
            textInputLayout.d.setImportantForAccessibility(i2);
        }
    }

    /**
     * Reads a finished TaskImpl under its lock, then turns its result bundle into a token string
     * or an IOException.
     */
    @Override
    public Object getToken(Task task) throws IOException {
        TokenSource tokenSource = (TokenSource)target;
        tokenSource.getClass();
        TaskImpl taskImpl = (TaskImpl) task;
        Object result;
        synchronized (taskImpl.lock) {
            // The task's complete flag is passed to Checks.checkState; a canceled task then throws
            // CancellationException, an IOException from the task is rethrown as is, and any other
            // exception is wrapped in TaskExecutionException.
            Checks.checkState("Task is not yet complete", taskImpl.complete);
            if (taskImpl.canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (IOException.class.isInstance(taskImpl.exception)) {
                throw IOException.class.cast(taskImpl.exception);
            }
            Exception exception = taskImpl.exception;
            if (exception != null) {
                throw new TaskExecutionException(exception);
            }
            result = taskImpl.result;
        }
        Bundle obj = (Bundle) result;
        // A task that finished with a null result is reported as SERVICE_NOT_AVAILABLE.
        if (obj == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // Keys are checked in a fixed order: a bundle that holds both registration_id and error
        // returns the registration id, and an error value of RST becomes INSTANCE_ID_RESET.
        String string = obj.getString("registration_id");
        if (string != null) {
            return string;
        }
        String string2 = obj.getString("unregistered");
        if (string2 != null) {
            return string2;
        }
        String string3 = obj.getString("error");
        if ("RST".equals(string3)) {
            throw new IOException("INSTANCE_ID_RESET");
        }
        if (string3 != null) {
            throw new IOException(string3);
        }
        // A bundle with none of the three keys is logged with a stack trace and reported as
        // SERVICE_NOT_AVAILABLE.
        Log.w("FirebaseMessaging", "Unexpected response: " + obj, new Throwable());
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

}
