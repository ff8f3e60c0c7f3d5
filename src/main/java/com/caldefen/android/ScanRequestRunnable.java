/*
 * Holds a ScanRequest and, when run, either executes it (kind 0) or completes it (any other kind),
 * so either step can be posted to a thread or handler.
 */
package com.caldefen.android;

public final class ScanRequestRunnable implements Runnable {
  public final int kind;
  public final ScanRequest target;

  public ScanRequestRunnable(ScanRequest target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        ScanRequest.execute(this.target);
        return;
      }
      default: {
        ScanRequest.complete(this.target);
        return;
      }
    }
  }
}
