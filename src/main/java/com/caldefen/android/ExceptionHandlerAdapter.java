/*
 * Forwards an uncaught exception, together with its thread, to one of two handlers. Kind 0 sends
 * it to ThreadRunner along with a stored Thread; any other kind sends it to ScanRequest's crash
 * handling with a stored Context.
 */
package com.caldefen.android;

import android.content.Context;

public final class ExceptionHandlerAdapter implements Thread.UncaughtExceptionHandler {
  public final int kind;
  public final Object target;

  public ExceptionHandlerAdapter(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void uncaughtException(Thread worker, Throwable error) {
    switch (this.kind) {
      case 0: {
        // For kind 0, target must be a Thread; it is passed ahead of the failing worker.
        Thread previous = (Thread) this.target;
        ThreadRunner.handleUncaught(previous, worker, error);
        return;
      }
      default: {
        Context ctx = (Context) this.target;
        ScanRequest.handleCrash(ctx, worker, error);
        return;
      }
    }
  }
}
