/*
 * Runs one of five operations chosen by an integer kind, casting a stored target and four untyped
 * arguments to the types that kind expects. Kinds 0 to 2 hand their arguments to static helpers
 * for asset sync, crash reporting and WebView delivery. Kind 3 resolves and routes a pipeline
 * session's state, but only if that state is still the expected one. Any other kind runs an
 * authenticated backend request, gated by a shared semaphore. A Throwable escaping any branch is
 * rethrown unchanged, so checked exceptions propagate unwrapped; pairing a kind with the wrong
 * argument types fails with ClassCastException at run time.
 */
package com.caldefen.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.caldefen.android.vguard.VGException;

import core.RouteTarget;
import core.ServiceKey;
import core.StateToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import pipeline.PipelineRouter;
import pipeline.PipelineSession;

import registry.ServiceRegistry;

import resolver.StateResolver;

public final class AuthRequestTask implements Runnable {
  /**
   * The expected type of target and of each argument depends on kind; nothing checks them until
   * run casts.
   */
  public final Object target;
  public final int kind;
  public final Object arg1;
  public final Object arg2;
  public final Object arg3;
  public final Object arg4;

  public AuthRequestTask(Object target, Object arg1, Object arg2, Object arg3, Object arg4, int kind) {
    this.kind = kind;
    this.target = target;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
    this.arg4 = arg4;
  }

  @Override
  public final void run() {
    try {
      // Each case returns after its call, so no branch falls through; every value other than 0 to
      // 3 takes the backend request path.
      switch (this.kind) {
        case 0: {
          AssetFileSync sync = (AssetFileSync) this.target;
          String assetName = (String) this.arg1;
          FileIoListener listener = (FileIoListener) this.arg2;
          TaskGate gate = (TaskGate) this.arg3;
          VGException[] errorBox = (VGException[]) this.arg4;
          AssetFileSync.callSyncFile(sync, assetName, listener, gate, errorBox);
          return;
        }
        case 1: {
          CrashReporter reporter = (CrashReporter) this.target;
          ArrayList pending = (ArrayList) this.arg1;
          CheckType checkType = (CheckType) this.arg2;
          Context context = (Context) this.arg3;
          StatusCallback cb = (StatusCallback) this.arg4;
          CrashReporter.report(reporter, pending, checkType, context, cb);
          return;
        }
        case 2: {
          WebViewBridge bridge = (WebViewBridge) this.target;
          String arg1 = (String) this.arg1;
          String arg2 = (String) this.arg2;
          String arg3 = (String) this.arg3;
          WebView webView = (WebView) this.arg4;
          WebViewBridge.deliver(bridge, arg1, arg2, arg3, webView);
          return;
        }
        case 3: {
          PipelineSession session = (PipelineSession) this.target;
          StateToken current = session.getCurrentState();
          StateToken expected = (StateToken) this.arg2;
          // This is an identity comparison: if the session has moved to another state token since
          // the task was created, the task does nothing, so a stale resolution never overwrites
          // the current one.
          if (expected != current) {
            return;
          }
          StateResolver mgr = (StateResolver) this.arg1;
          StateToken state = expected;
          boolean isAfterUnlock = true;
          session.resolved = mgr.resolve(state, isAfterUnlock);
          ServiceKey key = ServiceRegistry.routerKey;
          ServiceRegistry hub = (ServiceRegistry) this.arg3;
          // The router is looked up by a shared registry key; requireNonNull throws
          // NullPointerException if none is registered, and that escapes through rethrow before
          // routing or apply runs.
          PipelineRouter router = (PipelineRouter) hub.get(key);
          Objects.requireNonNull(router);
          router.route(session.resolved, (RouteTarget) this.arg4);
          // apply runs only after the resolved state has been routed.
          session.apply();
          return;
        }
        default: {
          BackendClient client = (BackendClient) this.target;
          JsonHttpResponseHandler handler = (JsonHttpResponseHandler) this.arg1;
          WeakReference<Activity> ref = (WeakReference<Activity>) this.arg2;
          ApiEndpoint endpoint = (ApiEndpoint) this.arg3;
          JSONObject payload = (JSONObject) this.arg4;

          // getClass acts as a null check: a null client throws NullPointerException before any
          // permit is taken.
          client.getClass();
          // acquired records whether finally owes a permit back; it stays false on timeout or
          // interruption, so no permit that was not taken is released.
          boolean acquired = false;
          boolean failed = false;
          try {
            Semaphore sem = BackendClient.requestPermits;
            // This waits at most 30 seconds for a permit from the semaphore shared by all
            // requests; on timeout the handler gets 408 on the main thread and nothing else runs.
            acquired = sem.tryAcquire(30L, TimeUnit.SECONDS);
            if (!acquired) {
              Log.e("BackendClient", "Lock acquisition timed out. Aborting request to prevent app hang.");
              BackendClient.deliverOnMainThread(
                  handler, 408, "Request timed out waiting for authentication lock");
            } else {
              // While the static ready flag is set, a migration runs first. Success clears the
              // flag so later requests skip it; failure leaves it set, so the next request
              // retries, and this one reports 401.
              if (BackendClient.ready) {
                boolean migrated = client.runMigration();
                if (!migrated) {
                  Log.e("BackendClient", "Public key migration failed.");
                  BackendClient.deliverOnMainThread(handler, 401, "Migration failed");
                  failed = true;
                } else {
                  BackendClient.ready = false;
                }
              }
              if (failed) {
                return;
              }
              // A challenge is verified when none has been recorded, or when the current time is
              // past lastChallengeTime. For example, a stored time one minute ahead skips
              // verification until that minute passes.
              boolean needVerify;
              Date last = client.lastChallengeTime;
              if (last == null) {
                needVerify = true;
              } else {
                Date now = new Date();
                needVerify = now.after(last);
              }
              if (needVerify) {
                // The activity is held weakly, so get may return null once it has been collected;
                // verifyChallenge receives whatever is there.
                Activity activity = ref.get();
                boolean verified = client.verifyChallenge(activity);
                if (!verified) {
                  failed = true;
                }
              }
              if (failed) {
                Log.e("BackendClient", "Challenge-Response sequence failed.");
                BackendClient.deliverOnMainThread(handler, 401, "Authentication failed");
                return;
              }
              // The request itself is posted to the main looper as a CallbackDispatcher of kind 7.
              // The permit is released in finally as soon as this post returns, not when the
              // dispatched request finishes.
              Handler mainHandler = new Handler(Looper.getMainLooper());
              mainHandler.post(new CallbackDispatcher(client, endpoint, payload, handler, 7));
              return;
            }
          } catch (InterruptedException e) {
            Log.e("BackendClient", "Thread interrupted during authentication sequence", e);
            Thread.currentThread().interrupt();
            BackendClient.deliverOnMainThread(handler, 500, "Thread interrupted");
          } finally {
            // This runs on every exit path, including the early returns after a failed migration
            // or challenge.
            if (acquired) {
              BackendClient.requestPermits.release();
            }
          }
        }
      }
    } catch (Throwable undeclared) {
      // rethrow always throws, so this throw only satisfies the compiler; the original Throwable
      // surfaces with its own type.
      throw rethrow(undeclared);
    }
  }

  // Rethrows checked exceptions from the dispatched calls without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original object is thrown unchanged.
    throw (T) thrown;
  }
}
