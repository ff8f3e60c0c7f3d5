/*
 * Defers one callback call. It holds a target, an int code, a payload and a kind, and on run casts
 * target and payload to that kind's types and invokes the matching callback with the code. The
 * kinds cover scan launching, result and error listeners, camera capture and device callbacks,
 * HTTP failure delivery, and a wrapped value receiver.
 */
package com.caldefen.android;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;

import callbacks.CallbackWrapper;
import callbacks.ValueReceiver;

import camera.CaptureCallbackHolder;
import camera.StateCallbackHolder;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.caldefen.android.vguard.VGuardFactory;

import core.ErrorInfo;
import core.ResultListener;

import java.io.Serializable;

import records.ResultRecord;

public final class CallbackRunnable implements Runnable {
  public final int code;
  public final int kind;
  public final Object payload;
  public final Object target;

  /**
   * The first two constructors differ only in where code and payload sit in the parameter list;
   * both fill the same fields.
   */
  public CallbackRunnable(Object target, int code, Object payload, int kind) {
    this.kind = kind;
    this.target = target;
    this.code = code;
    this.payload = payload;
  }

  public CallbackRunnable(Object target, Object payload, int code, int kind) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
    this.code = code;
  }

  /**
   * This constructor fixes kind to 6, which run handles in its default branch.
   */
  public CallbackRunnable(CallbackWrapper target, int code, Serializable payload) {
    this.kind = 6;
    this.target = target;
    this.code = code;
    this.payload = payload;
  }

  @Override
  public final void run() {
    // Every kind outside 0 to 5 takes the default branch, so it needs a CallbackWrapper target or
    // it throws ClassCastException.
    switch (this.kind) {
      case 0: {
        VGuardFactory.Builder b = (VGuardFactory.Builder) this.payload;
        Context ctx = (Context) this.target;
        ScanRequest.launch(ctx, b, this.code);
        return;
      }
      case 1: {
        ResultRecord cert = (ResultRecord) this.payload;
        ((ResultListener) this.target).onResult(this.code, cert);
        return;
      }
      case 2: {
        ErrorInfo error = (ErrorInfo) this.payload;
        ((ResultListener) this.target).onError(this.code, error);
        return;
      }
      case 3: {
        CaptureCallbackHolder holder = (CaptureCallbackHolder) this.target;
        CameraCaptureSession session = (CameraCaptureSession) this.payload;
        ((CameraCaptureSession.CaptureCallback) holder.callback).onCaptureSequenceAborted(session, this.code);
        return;
      }
      case 4: {
        StateCallbackHolder stateCallback = (StateCallbackHolder) this.target;
        CameraDevice.StateCallback cb = (CameraDevice.StateCallback) stateCallback.callback;
        CameraDevice device = (CameraDevice) this.payload;
        // code carries the camera error value that onError receives.
        cb.onError(device, this.code);
        return;
      }
      case 5: {
        // The payload must be a String. It becomes both the response body, encoded with the
        // platform default charset, and the Throwable message; the headers are passed as null.
        String msg = (String) this.payload;
        byte[] body = msg.getBytes();
        Throwable failure = new Throwable((String) this.payload);
        ((JsonHttpResponseHandler) this.target).onFailure(this.code, null, body, failure);
        return;
      }
      default: {
        CallbackWrapper wrapper = (CallbackWrapper) this.target;
        // The value goes to the wrapper's delegate, not to the wrapper itself.
        ValueReceiver cb2 = wrapper.delegate;
        Serializable param = (Serializable) this.payload;
        cb2.onValue(this.code, param);
        return;
      }
    }
  }
}
