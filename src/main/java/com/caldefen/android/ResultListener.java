/*
 * Receives a SecurityReport and two strings when a result is ready.
 */
package com.caldefen.android;

public interface ResultListener {
  void onResult(SecurityReport paramSecurityReport, String paramString1, String paramString2);
}
