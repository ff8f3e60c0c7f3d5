/*
 * Packs a receiver and three positional arguments into a Runnable so that one of ten actions,
 * chosen by an integer kind, runs later on whatever thread executes it. Kinds 0 to 8 cover:
 * starting a session with a two-string list; sending request data through a legacy or current
 * sender and reporting to an error callback; publishing a cache entry after signalling a client
 * handle; replaying three camera capture events; posting JSON to a backend; and starting a
 * challenge. Any other kind tears down a texture view's surface. The fields are set once and cast
 * back per kind, so callers must supply exactly the types each case expects or run throws
 * ClassCastException.
 */
package com.caldefen.android;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;
import android.view.Surface;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import analysis.CacheEntry;
import cache.CacheWriter;
import callbacks.ErrorCallback;
import callbacks.ViewListener;
import camera.CaptureCallbackHolder;
import core.ClientState;
import core.RequestData;
import core.SurfaceListener;
import dispatch.DispatchCallback;
import app.dispatch.LegacyRequestSender;
import preview.TextureViewHolder;
import a6.TraceLog;
import transport.RequestSender;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

// Runs one of several deferred callbacks, selected by kind.
public final class CallbackDispatcher implements Runnable {
    /**
     * Selects the branch in run; values outside 0 to 8 are not rejected but fall to the
     * surface-release branch.
     */
    public final int kind;
    /**
     * Object the chosen action works on, such as a sender, cache writer, capture callback holder,
     * backend client or texture view holder.
     */
    public final Object receiver;
    /**
     * The three arguments are positional and their type depends entirely on kind, e.g. kind 4
     * expects session, request and total result in that order.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Argument order differs from field order: obj becomes the receiver and the last parameter i
     * is the kind, so new CallbackDispatcher(client, flag, sb, latch, 8) starts a challenge.
     */
    public CallbackDispatcher(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.receiver = obj;
        this.first = obj2;
        this.second = obj3;
        this.third = obj4;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // The two strings are copied into a fresh ArrayList, so processList receives a
                // modifiable two-element list rather than a fixed-size Arrays.asList view.
                SessionStarter.processList((SessionStarter) this.receiver, (Context) this.first, new java.util.ArrayList<>(java.util.Arrays.asList((String) this.second, (String) this.third)));
                return;
            case 1:
                RequestData requestData = (RequestData) this.first;
                Map map = (Map) this.second;
                ErrorCallback errorCallback = (ErrorCallback) this.third;
                LegacyRequestSender legacyRequestSender = (LegacyRequestSender) this.receiver;
                // complete(null) is called only after send returns; a RuntimeException from send
                // is routed to fail instead, while an Error is not caught and leaves run.
                try {
                    legacyRequestSender.delegate.send(requestData, map);
                    errorCallback.complete(null);
                    return;
                } catch (RuntimeException e) {
                    errorCallback.fail(e);
                    return;
                }
            case 2:
                RequestData requestData2 = (RequestData) this.first;
                Map map2 = (Map) this.second;
                ErrorCallback errorCallback2 = (ErrorCallback) this.third;
                RequestSender requestSender = (RequestSender) this.receiver;
                // Same success and failure contract as kind 1, but through the current sender's
                // delegate.
                try {
                    requestSender.delegate.send(requestData2, map2);
                    errorCallback2.complete(null);
                    return;
                } catch (RuntimeException e2) {
                    errorCallback2.fail(e2);
                    return;
                }
            case 3:
                CacheWriter cacheWriter = (CacheWriter) this.receiver;
                ((ClientState) this.second).handle.signal();
                // The handle is signalled before the entry is built and consumed, so whatever that
                // signal releases is released before the consumer sees the entry.
                HashMap firstMap = (HashMap) this.first;
                HashMap thirdMap = (HashMap) this.third;
                // The entry pairs the first and third maps in that order.
                CacheEntry cacheEntry = new CacheEntry(firstMap, thirdMap);
                cacheWriter.consumer.accept(cacheEntry);
                return;
            // Kinds 4 to 6 each replay one capture callback method on the holder's callback, so
            // camera events reach it on the thread running this task.
            case 4:
                ((CameraCaptureSession.CaptureCallback) ((CaptureCallbackHolder) this.receiver).callback).onCaptureCompleted((CameraCaptureSession) this.first, (CaptureRequest) this.second, (TotalCaptureResult) this.third);
                return;
            case 5:
                ((CameraCaptureSession.CaptureCallback) ((CaptureCallbackHolder) this.receiver).callback).onCaptureProgressed((CameraCaptureSession) this.first, (CaptureRequest) this.second, (CaptureResult) this.third);
                return;
            case 6:
                ((CameraCaptureSession.CaptureCallback) ((CaptureCallbackHolder) this.receiver).callback).onCaptureFailed((CameraCaptureSession) this.first, (CaptureRequest) this.second, (CaptureFailure) this.third);
                return;
            case 7: {
                ApiEndpoint endpoint = (ApiEndpoint) this.first;
                JSONObject body = (JSONObject) this.second;
                JsonHttpResponseHandler handler = (JsonHttpResponseHandler) this.third;
                BackendClient backendClient = (BackendClient) this.receiver;
                String url;
                String json;
                Throwable error;
                try {
                    // URL lookup and serialisation come first, so a failure there is reported as a
                    // synthetic 500 through the handler and no request is sent.
                    url = endpoint.getUrl();
                    json = body.toString();
                } catch (Exception e3) {
                    error = e3;
                    Log.e("BackendClient", "Failed to execute target request", error);
                    // String.valueOf turns a null exception message into the text null instead of
                    // throwing while building the body bytes.
                    handler.onFailure(500, null, String.valueOf(error.getMessage()).getBytes(), error);
                    return;
                }
                AsyncHttpClient httpClient = backendClient.httpClient;
                try {
                    // Retries are disabled and the endpoint's timeout applied on the shared client
                    // before each post, so the setting stays in effect for later requests through
                    // that client.
                    httpClient.setMaxRetriesAndTimeout(0, endpoint.timeout);
                    // A null context is passed and the JSON goes as a StringEntity labelled
                    // application/json; the response arrives asynchronously on the handler.
                    httpClient.post(null, url, new StringEntity(json), ContentType.APPLICATION_JSON.getMimeType(), handler);
                    return;
                } catch (Exception e4) {
                    error = e4;
                }
                // Failures while building the entity or starting the post take the same 500 path
                // as a lookup failure.
                Log.e("BackendClient", "Failed to execute target request", error);
                handler.onFailure(500, null, String.valueOf(error.getMessage()).getBytes(), error);
                return;
            }
            case 8: {
                AtomicBoolean flag = (AtomicBoolean) this.first;
                StringBuilder result = (StringBuilder) this.second;
                CountDownLatch latch = (CountDownLatch) this.third;
                BackendClient backendClient = (BackendClient) this.receiver;
                try {
                    // The flag, result builder and latch are passed on to a DispatchCallback of
                    // kind 7 that handles the challenge outcome.
                    backendClient.initiateChallenge(new DispatchCallback(flag, result, latch, 7));
                } catch (Exception e5) {
                    Log.e("BackendClient", "Exception during challenge initiation", e5);
                    // If initiation throws, the latch is counted down here so a caller blocked on
                    // it is released; the flag and result stay untouched.
                    latch.countDown();
                }
                return;
            }
            default: {
                // Reached by every kind not matched above.
                TextureViewHolder textureViewHolder = (TextureViewHolder) this.receiver;
                TraceLog.a("TextureViewImpl");
                SurfaceTask pendingTask = textureViewHolder.pendingTask;
                // A pending surface task is cancelled and cleared before the surface is released.
                if (pendingTask != null) {
                    pendingTask.cancel();
                    textureViewHolder.pendingTask = null;
                }
                ((Surface) this.first).release();
                // Listeners are cleared only if they are still the ones captured with this task,
                // so a listener installed after it was queued is kept.
                if (textureViewHolder.viewListener == (ViewListener) this.second) {
                    textureViewHolder.viewListener = null;
                }
                if (textureViewHolder.surfaceListener == (SurfaceListener) this.third) {
                    textureViewHolder.surfaceListener = null;
                }
                return;
            }
        }
    }
}
