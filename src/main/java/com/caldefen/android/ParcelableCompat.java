/*
 * Chooses by runtime SDK level between the Bundle and Parcel getters that take a Class argument
 * and the older overloads that do not. All three methods compare Build.VERSION.SDK_INT with the
 * same threshold derived from keys[0], so they switch at the same platform level.
 */
package com.caldefen.android;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** Compatibility wrappers for reading parcelables. */
public final class ParcelableCompat {

    private static long[] keys = new long[5];

    static {
        keys[0] = 1362638164L;
        keys[1] = 643219824L;
        keys[2] = 2099949458L;
        keys[3] = 1746346104L;
        keys[4] = 1209883522L;;
    }

  private ParcelableCompat() {}

  public static <T extends Parcelable> T getParcelable(
      Bundle bundle, String key, Class<T> type) {
    // The Class-taking overload exists only on newer platforms, so older devices fall back to the
    // untyped getter, whose result is cast to T unchecked.
    return Build.VERSION.SDK_INT > (int)(keys[0] ^ 1362638197)
        ? bundle.getParcelable(key, type)
        : bundle.<T>getParcelable(key);
  }

  public static <T extends Parcelable> List<T> getParcelableArrayList(
      Bundle bundle, String key, Class<T> type) {
    // Below the threshold, the returned list's elements are not checked against type.
    return Build.VERSION.SDK_INT > (int)(keys[0] ^ 1362638197)
        ? bundle.getParcelableArrayList(key, type)
        : bundle.getParcelableArrayList(key);
  }

  public static <T extends Parcelable> T readParcelable(Parcel parcel, Class<T> type) {
    // Both branches pass the class loader of type so the parcel can resolve the stored concrete
    // class.
    return Build.VERSION.SDK_INT > (int)(keys[0] ^ 1362638197)
        ? parcel.readParcelable(type.getClassLoader(), type)
        : parcel.readParcelable(type.getClassLoader());
  }
}
