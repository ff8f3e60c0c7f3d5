/*
 * Applies one boolean to one of several unrelated targets when run, with the integer kind choosing
 * both how the target is cast and what is done with the flag. Kinds 0 and 1 hand the flag to
 * DetectionController or FeatureToggleManager, kinds 2 to 6 update provisioning, camera and
 * toggle-control state directly, and every other kind reschedules a timeout on a HandlerHolder.
 * The fields are final, so each instance performs one fixed update, and the caller must pair each
 * kind with a target of the matching type or run throws ClassCastException.
 */
package com.caldefen.android;

import a6.ListenableFutureAdapter;

import android.app.Activity;
import android.os.Handler;

import androidx.appcompat.app.c0_2;

import app.di.MultiCallback;
import state.CameraState;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPhoneVerificationFragment;
import com.caldefen.android.vguard.FeatureToggleManager;
import futures.ErrorCallback;
import camera.SessionConfigurer;
import camera.CameraController;
import app.provision.callbacks.DispatchRunnable;
import errors.CameraInactiveException;
import java.util.concurrent.Executor;
import d0.FutureCompat;
import handlers.HandlerHolder;
import api.responses.ApiResponseHandler;
import settings.SettingsToggle;
import switches.SwitchHolder;
import scan.barcode.TimeoutRunnable;

/* Runnable that delivers a boolean state update to one of several targets, selected by kind. */
public final class DispatchRunnable2 implements Runnable {

  public final boolean flag;
  public final Object target;
  /**
   * Selects the branch in run; any value outside 0 to 6 takes the default HandlerHolder branch.
   */
  public final int kind;

  /**
   * Shortcut for kind 1, so run passes the flag and activity to FeatureToggleManager.applyToggle.
   */
  public DispatchRunnable2(boolean flag, Activity activity) {
    kind = 1;
    this.flag = flag;
    this.target = activity;
  }

  public DispatchRunnable2(int kind, Object target, boolean flag) {
    this.kind = kind;
    this.target = target;
    this.flag = flag;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        DetectionController.updateState((DetectionController) this.target, this.flag);
        return;
      case 1:
        Activity a = (Activity) this.target;
        FeatureToggleManager.applyToggle(this.flag, a);
        break;
      case 2: {
        boolean flag = this.flag;
        ApiResponseHandler responseHandler = (ApiResponseHandler) target;
        // Only a false flag changes the fragment, putting it into its verifying state; a true flag
        // leaves it untouched.
        if (!flag) {
          ProvisionPhoneVerificationFragment fragment = (ProvisionPhoneVerificationFragment) responseHandler.target;
          fragment.setVerifyingState(true);
        } else {
          responseHandler.getClass();
        }
        break;
      }
      case 3:
        CameraController ccj = (CameraController) this.target;
        // The flag is stored as the enabled state first; the camera is forced open only when it is
        // now enabled and state equals 4.
        if ((ccj.enabled = this.flag) && ccj.state == 4) {
          ccj.forceOpenCamera(false);
        }
        break;
      case 4:
        CameraState cs = (CameraState) target;
        // Acts only on a change, so running twice with the same flag does nothing the second time.
        if (cs.active != flag) {
          cs.active = flag;
          if (flag) {
            if (cs.pendingStart) {
              SessionConfigurer camControl = (SessionConfigurer) cs.controller;
              camControl.getClass();

              // A start deferred while inactive is issued now: the future built from the
              // controller gets a DispatchRunnable listener on the state's executor, and
              // pendingStart is cleared so it is issued once.
              FutureCompat.wrap(
                      ListenableFutureAdapter.a(
                              new MultiCallback(14, camControl))).addListener(
                      new DispatchRunnable(14,
                              cs), (Executor) cs.executor);
              cs.pendingStart = false;
            }
          } else {
            CameraInactiveException exception;
            exception = new CameraInactiveException(
                    "The camera control has became inactive.");

            // Becoming inactive fails any waiting callback with CameraInactiveException and drops
            // the reference so it is not failed again.
            ErrorCallback setHandler = (ErrorCallback) cs.pendingCallback;
            if (setHandler != null) {
              setHandler.setException(exception);
              cs.pendingCallback = null;
            }
          }
        }
        return;
      case 5:
        SettingsToggle macVar = (SettingsToggle) target;
        macVar.control.setChecked(flag);
        break;
      case 6:
        SwitchHolder a2 = (SwitchHolder) target;
        a2.control.setChecked(flag);
        break;
      default:
        // Records the flag as pending; when the holder is active, every callback queued on its
        // handler is cleared (a null token matches all) before rescheduling.
        HandlerHolder holder = (HandlerHolder) ((c0_2) target).b;
        holder.pending = this.flag;
        if (holder.active) {
          ((Handler) holder.handler).removeCallbacksAndMessages((Object) null);
          // The timeout is posted again only while pending, with a delay of 30000 * 10 = 300000 ms
          // (five minutes), so each run restarts that countdown.
          if (holder.pending) {
            ((Handler) holder.handler).postDelayed((TimeoutRunnable) holder.timeout, 30000 * 10L);
          }
        }
        break;
    }
  }
}
