/*
 * Calls one operation on a single target, chosen by kind. The operations are running a thread
 * task, refreshing accessibility state, generating, switching state, running pending keyboard
 * actions and processing a service controller. Every kind above 4 falls to the service controller
 * branch.
 */
package com.caldefen.android;

public final class DispatchRunnable implements Runnable {
  public final int kind;
  public final Object target;

  /**
   * target must be the type that kind's branch casts to, or run throws ClassCastException.
   */
  public DispatchRunnable(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        ThreadRunner.TaskAction action = (ThreadRunner.TaskAction) this.target;
        ThreadRunner.runTask(action);
        return;
      }
      case 1: {
        AccessibilityStateHandler handler = (AccessibilityStateHandler) this.target;
        handler.refresh();
        return;
      }
      case 2: {
        Generator generator = (Generator) this.target;
        Generator.generate(generator);
        return;
      }
      case 3: {
        StateSwitcher switcher = (StateSwitcher) this.target;
        StateSwitcher.switchState(switcher);
        return;
      }
      case 4: {
        KeyboardActionHandler handler = (KeyboardActionHandler) this.target;
        KeyboardActionHandler.runPending(handler);
        return;
      }
      default: {
        ServiceController ctrl = (ServiceController) this.target;
        ServiceController.process(ctrl);
        return;
      }
    }
  }
}
