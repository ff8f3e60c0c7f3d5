/*
 * Turns a network Response into a typed value and may fail with VGException.
 */
package com.caldefen.android;

import com.caldefen.android.secure.net.Response;
import com.caldefen.android.vguard.VGException;

public interface ResponseCallback<V> {
  V call(Response paramResponse) throws VGException;
}
