/*
 * Runnable that calls one of two static ModeSwitcher methods on its target: mode 0 calls
 * applyPrimaryMode, and any other value calls applySecondaryMode.
 */
package com.caldefen.android;

public final class ModeRunnable implements Runnable{
      public final int mode;
      public final ModeSwitcher target;
      public ModeRunnable(ModeSwitcher target,int mode){
          this.mode=mode;
          this.target=target;
      }
      @Override
      public final void run(){
            switch (mode){
                case(0):ModeSwitcher.applyPrimaryMode(this.target);break;
                default:
                    ModeSwitcher.applySecondaryMode(this.target);
            }
        }
    }
