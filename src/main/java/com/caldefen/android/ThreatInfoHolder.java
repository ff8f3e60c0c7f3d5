/*
 * Pairs a BasicThreatInfo with a boolean flag in package-private, non-final fields, so other
 * classes in this package can read and replace them.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

public final class ThreatInfoHolder {
  private static long[] keys = new long[3];

  BasicThreatInfo threatInfo;
  boolean flag;

  static {
    keys[0] = 1705287149L;
    keys[1] = 1346076925L;
    keys[2] = 232952499L;
  }

  public ThreatInfoHolder(BasicThreatInfo info, boolean flag) {
    this.threatInfo = info;
    this.flag = flag;
  }
}
