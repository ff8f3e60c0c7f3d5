/*
 * Decrypts an encrypted secure profile through the VosWrapper singleton for the given context. A
 * nonzero VosError code is turned into a VGException. decodeString produces the message text from
 * encoded literals, driven by the static xorKeys table.
 */
package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.vguard.VGException;

import vkey.android.vos.VosError;
import vkey.android.vos.VosWrapper;

public final class SecureProfileDecryptor {
  /**
   * This table is filled once in the static block. The decoder and the initial result size in
   * decryptSecureProfile both derive values from it, so changing an entry changes their output.
   */
  private static long[] xorKeys = new long[6];

  public final VosWrapper vosWrapper;

  static {
    xorKeys[0] = 5051229L;
    xorKeys[1] = 83199668L;
    xorKeys[2] = 151964217L;
    xorKeys[3] = 1701330842L;
    xorKeys[4] = 895183608L;
    xorKeys[5] = 1420963246L;
  }

  public SecureProfileDecryptor(Context context) {
    super();
    this.vosWrapper = VosWrapper.getInstance(context);
  }

  // Decodes an obfuscated string literal using a shift-register keystream.
  public static String decodeString(String encoded) {
    // seed works as a shift register: the char cast narrows it to 16 bits on each update, and it
    // is updated before each character is combined with it, so each output depends on the
    // character's position as well as its value.
    int seed = (int) xorKeys[1] ^ 0x4F51AE0;
    StringBuilder out = new StringBuilder();
    long stepKey;
    int notIndex;
    // The start index comes from xorKeys; the step is recomputed from stepKey and notIndex, which
    // the end of each pass sets.
    for (int i = (int) xorKeys[0] ^ 0x4D135D; i < encoded.length(); i = i + ((int) stepKey ^ 0x355B6AF9)
        + ((int) stepKey ^ 0x355B6AF9) + (~((int) stepKey ^ 0x355B6AF9) | notIndex) + (((int) stepKey ^ 0x355B6AF9) + i
        - (((int) stepKey ^ 0x355B6AF9) + i + ((int) stepKey ^ 0x355B6AF9) + (~((int) stepKey ^ 0x355B6AF9) | notIndex)))) {
      long[] keys = xorKeys;
      // feedback combines several right-shifted copies of seed; part of it is shifted back in at
      // the top while seed shifts right.
      int feedback = seed >> ((int) keys[0] ^ 0x4D135D) ^ seed >> ((int) keys[2] ^ 0x90ECA3B)
          ^ seed >> ((int) keys[3] ^ 0x65683F99) ^ seed >> 5;
      long shiftKey = keys[4];
      seed = (char) (seed >> ((int) shiftKey ^ 0x355B6AF9)
          | (char) (feedback & ((int) shiftKey ^ 0x355B6AF9)) << ((int) keys[5] ^ 0x54B22DA1));
      char current = encoded.charAt(i);
      int sum = current + seed;
      long maskKey = xorKeys[4];
      int mask = ~current | ~seed;
      // Each output character comes from helper d, which combines the input character plus seed
      // with a key-derived constant and a mask; the result is narrowed to char.
      out.append((char) com.huawei.hms.aaid.utils.a_2.d(sum, (int) maskKey ^ 0x355B6AF9, mask, sum,
          ((int) maskKey ^ 0x355B6AF9) + sum + mask));
      stepKey = xorKeys[4];
      notIndex = ~i;
    }
    return out.toString();
  }

  public final byte[] decryptSecureProfile(byte[] encryptedProfile) throws VGException {
    VosError vosError = new VosError();
    // If no wrapper was obtained, this preallocated array is returned, because the untouched
    // VosError then reports no error.
    byte[] result = new byte[(int) (xorKeys[0] ^ 0x4D135D)];
    VosWrapper wrapper = this.vosWrapper;
    if (wrapper != null) {
      // The call reports failure through vosError; the result is returned only if the code checked
      // below is zero.
      result = wrapper.decryptSecureProfile(encryptedProfile, vosError);
    }
    // Any nonzero code, positive or negative, becomes a VGException with a decoded message; the
    // code itself is not put into the message.
    if (vosError.getErrorCode() != 0) {
      new StringBuilder(decodeString(""));
      vosError.getErrorCode();
      throw new VGException(decodeString(""));
    }
    return result;
  }
}
