package com.caldefen.android;

import android.app.Activity;

public final class ActivityConsumer implements Events.Consumer {
   public final int mode;
   public final Activity activity;

   public ActivityConsumer(Activity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void accept(Object event) {
      // Mode 0 goes to handleEvent and every other value to handleOtherEvent. The event must be an
      // Events.Event, or the cast throws ClassCastException.
      switch(this.mode) {
      case 0:
         ActivityActions.handleEvent(this.activity, (Events.Event) event);
         return;
      default:
         ActivityActions.handleOtherEvent(this.activity, (Events.Event) event);
      }
   }
}
