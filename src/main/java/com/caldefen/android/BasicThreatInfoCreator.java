/*
 * Rebuilds BasicThreatInfo objects from a Parcel and allocates typed arrays of them for
 * unparceling.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

public final class BasicThreatInfoCreator implements Parcelable.Creator {
  private static long[] keys = new long[3];

  static {
    keys[0] = 270979840L;
    keys[1] = 1745714487L;
    keys[2] = 1995307650L;
  }

  @Override
  public Object createFromParcel(Parcel in) {
    // The fields are read in the order set by the BasicThreatInfo constructor, which must match
    // the order they were written.
    return new BasicThreatInfo(in);
  }

  @Override
  public Object[] newArray(int size) {
    // The runtime array type is BasicThreatInfo[], not Object[].
    return new BasicThreatInfo[size];
  }
}
