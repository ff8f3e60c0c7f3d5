/*
 * Packs a target, an argument and a type code, so that a single Runnable class can carry many
 * different deferred actions to another thread. run casts target and argument to the types the
 * chosen case expects and forwards them to a static helper. A mismatched pairing therefore fails
 * with ClassCastException when run is called, not at construction. Codes 0 to 6 each pick one
 * helper.
 */
package com.caldefen.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.caldefen.android.vguard.model.VGVirtualTapType;

import java.util.List;

public final class SwitchRunnable implements Runnable {
  public final int type;
  
  public final Object target;
  
  public final Object argument;
  
  public SwitchRunnable(final Object target, final int type, final Object arg) {
    this.type = type;
    this.target = target;
    this.argument = arg;
  }
  
  // Runs the action selected by type on target with argument.
  @Override
  public final void run() {
    int n = this.type;
    switch (n) {
    case 0:
      ServiceController.processRequest((ServiceController)this.target, (ServiceController.Request)this.argument);
      break;
    case 1:
      BackgroundTask.runTask((BackgroundTask)this.target, (Object[])this.argument);
      break;
    case 2:
      // For code 2 the roles swap: target holds the message string and argument holds the Context.
      String sx = (String)this.target;
      CrashReporter.reportMessage((Context)this.argument, sx);
      break;
    case 3:
      MotionEventListener.dispatchTaps((MotionEventListener)this.target, (List)this.argument);
      break;
    case 4:
      MotionEventListener.dispatchTapType((MotionEventListener)this.target, (VGVirtualTapType)this.argument);
      break;
    case 5:
      WebViewBridge.loadContent((WebView)this.target, (String)this.argument);
      break;
    case 6:
      ServiceResult bx = (ServiceResult)this.argument;
      ServiceController.processResult((ServiceController)this.target, bx);
      break;
    default:
      // Reached by every code outside 0 to 6, negatives included.
      ActivityRouter.launch((Activity)this.target, (Intent)this.argument);
    }
  }
}
