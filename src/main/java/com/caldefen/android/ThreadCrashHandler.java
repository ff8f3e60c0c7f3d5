/*
 * Sends an uncaught exception and its thread to TaskExecutor.reportUncaught for kind 0, or to
 * FatalErrorHandler for any other kind.
 */
package com.caldefen.android;

public final class ThreadCrashHandler implements Thread.UncaughtExceptionHandler {
  public final int kind;

  public ThreadCrashHandler(int kind) {
    this.kind = kind;
  }

  @Override
  public final void uncaughtException(Thread worker, Throwable error) {
    switch (this.kind) {
      case 0: {
        TaskExecutor.reportUncaught(worker, error);
        return;
      }
      default: {
        FatalErrorHandler.handle(worker, error);
        return;
      }
    }
  }
}
