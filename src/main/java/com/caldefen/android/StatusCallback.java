/*
 * Receives lifecycle events: start, stop, messages, and connect, request and verify steps. The
 * last three may fail with VGException.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.VGException;

public interface StatusCallback {
  void onStart();
  
  void onConnect(String str) throws VGException;
  
  void onStop();
  
  void onMessage(String str);
  
  void onRequest(String str) throws VGException;
  
  void onVerify(String str) throws VGException;
}
