/*
 * Sends error and info log lines to the native logging of the VosWrapper held by a single static
 * instance. logError and logInfo pick a short category code from isLogin, decode a tag and call
 * log. log formats the message, tag and component through decoded format strings. Logging never
 * throws an Exception to the caller: without an instance or wrapper it does nothing, and any
 * Exception during formatting or the native call is swallowed.
 */
package com.caldefen.android;

import android.content.Context;

import com.caldefen.vos.vslogger.LogLevel;

import vkey.android.vos.VosWrapper;

public final class VosLogger {
  private static long[] keys = new long[5];

  /**
   * This class never assigns instance itself; while it is null, every log call does nothing.
   */
  public static VosLogger instance;
  private final VosWrapper vosWrapper;

  static {
    keys[0] = 70015831L;
    keys[1] = 775564930L;
    keys[2] = 621549148L;
    keys[3] = 1217868764L;
    keys[4] = 1066605760L;
  }

  public VosLogger(Context context) {
    super();
    this.vosWrapper = VosWrapper.getInstance(context);
  }

  public static void logError(String tag, String subTag, String s, boolean isLogin) {
    // The category is one of two key-derived values, chosen by isLogin.
    short caller = isLogin ? (short) (keys[0] ^ 0x42C5B54) : (short) (keys[1] ^ 0x2E3A2E82);
    String empty = decodeString("");
    LogLevel model = LogLevel.LOG_LEVEL_ERROR;
    // The arguments shift against log's parameter names: the decoded string fills tag, subTag
    // fills component, tag fills message, and s fills location.
    log(model, caller, empty, subTag, tag, s, new Object[(int) (keys[1] ^ 0x2E3A2E82)]);
  }

  public static void logInfo(String tag, String subTag, String s, boolean isLogin) {
    short caller = isLogin ? (short) (keys[0] ^ 0x42C5B54) : (short) (keys[1] ^ 0x2E3A2E82);
    String empty = decodeString("");
    LogLevel model = LogLevel.LOG_LEVEL_INFO;
    log(model, caller, empty, subTag, tag, s, new Object[(int) (keys[1] ^ 0x2E3A2E82)]);
  }

  // Decodes an obfuscated string literal.
  public static String decodeString(String encoded) {
    StringBuilder out = new StringBuilder();
    long stepKey;
    int notIndex;
    for (int i = (int) keys[1] ^ 0x2E3A2E82; i < encoded.length(); i = i + ((int) stepKey ^ 0x250C165D)
        + ((int) stepKey ^ 0x250C165D) + (~((int) stepKey ^ 0x250C165D) | notIndex) + (((int) stepKey ^ 0x250C165D) + i
        - (((int) stepKey ^ 0x250C165D) + i + ((int) stepKey ^ 0x250C165D) + (~((int) stepKey ^ 0x250C165D) | notIndex)))) {
      // Each output character is helper c applied to the input character and key-derived offsets,
      // XORed with the index modulo a key-derived value, so equal input characters at different
      // positions decode differently.
      char current = encoded.charAt(i);
      long[] table = keys;
      long addKey = table[3];
      long offsetKey = table[2];
      int inverted = ~current;
      out.append((char) (com.huawei.hms.aaid.utils.a_2.c(current + ((int) addKey ^ 0x4897A4BB)
          + ((int) offsetKey ^ 0x250C165D), ~((int) addKey ^ 0x4897A4BB) | inverted, ((int) addKey ^ 0x4897A4BB) + current,
          ((int) addKey ^ 0x4897A4BB) + current + ((int) offsetKey ^ 0x250C165D) + (~((int) addKey ^ 0x4897A4BB) | inverted))
          ^ i % ((int) table[4] ^ 0x3F93E33F)));
      stepKey = keys[2];
      notIndex = ~i;
    }
    return out.toString();
  }

  public static void log(LogLevel severity, short category, String tag, String component, String message,
      String location, Object... args) {
    try {
      VosLogger instance = VosLogger.instance;
      if (instance != null && instance.vosWrapper != null) {
        // Message, tag and component each go through their own decoded format string; location and
        // args pass through unformatted.
        String msgC = String.format(decodeString(""), message);
        String tagC = String.format(decodeString(""), tag);
        String logC = String.format(decodeString(""), component);
        VosLogger.instance.vosWrapper.log(severity, category, tagC, logC, msgC, location, args);
      }
    } catch (Exception e) {
      e.getMessage();
    }
  }
}
