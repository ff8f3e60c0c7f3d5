/*
 * Maps each ProfileType ordinal to a case number for switch statements over ProfileType. The table
 * is sized to the enum and filled once when the class loads. Each entry has its own try, so a
 * constant missing at run time (NoSuchFieldError) leaves that slot at zero and the other slots are
 * still set.
 */
package com.caldefen.android;

final class ProfileTypeSwitchMap {
  private static long[] keys = new long[5];
  static final int[] $SwitchMap$com$vkey$android$ProfileType;
  
  static {
    keys[0] = 593362862L;
    keys[1] = 322695764L;
    keys[2] = 145116272L;
    keys[3] = 730416483L;
    keys[4] = 2074584513L;
    $SwitchMap$com$vkey$android$ProfileType = new int[ProfileType.values().length];
    try {
      $SwitchMap$com$vkey$android$ProfileType[ProfileType.FIRMWARE.ordinal()] = (int) keys[0] ^ 0x235dffaf;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$vkey$android$ProfileType[ProfileType.SIGNATURE.ordinal()] = (int) keys[1] ^ 0x133bf256;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$vkey$android$ProfileType[ProfileType.PROFILE.ordinal()] = (int) keys[2] ^ 0x8a64c73;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$vkey$android$ProfileType[ProfileType.V1_PROFILE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
  }
}
