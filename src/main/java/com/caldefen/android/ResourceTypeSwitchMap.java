/*
 * Builds a lookup table from each ResourceType ordinal to a small case number for switch
 * statements over that enum. Ordinals whose constant is not assigned below keep the int default of
 * zero.
 */
package com.caldefen.android;

public final class ResourceTypeSwitchMap {
    /**
     * The static block assigns these values first, before the table entries that read them are
     * computed.
     */
    private static long[] constants = new long[6];
    public static final int[] $SwitchMap$com$vkey$android$ResourceType;

    static {
        constants[0] = 929261210L;
        constants[1] = 1741330202L;
        constants[2] = 168365334L;
        constants[3] = 46198913L;
        constants[4] = 681840809L;
        constants[5] = 750483193L;
        // Maps each enum constant's ordinal to its switch case; constants missing at runtime are skipped.
        $SwitchMap$com$vkey$android$ResourceType = new int[ResourceType.values().length];
        try {
            $SwitchMap$com$vkey$android$ResourceType[ResourceType.SIGNATURE.ordinal()] = (int) constants[0] ^ 0x3763669b;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vkey$android$ResourceType[ResourceType.PROFILE.ordinal()] = (int) constants[1] ^ 0x67ca9718;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vkey$android$ResourceType[ResourceType.V1_PROFILE.ordinal()] = (int) constants[2] ^ 0xa090d15;
        } catch (NoSuchFieldError e) {
        }
        try {
            // FIRMWARE and CFS_CEL get the literal case numbers 4 and 5, while SIGNATURE, PROFILE,
            // V1_PROFILE and CDN_ASSETS take theirs from XOR with entries of constants.
            $SwitchMap$com$vkey$android$ResourceType[ResourceType.FIRMWARE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vkey$android$ResourceType[ResourceType.CFS_CEL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vkey$android$ResourceType[ResourceType.CDN_ASSETS.ordinal()] = (int) constants[3] ^ 0x2c0f087;
        } catch (NoSuchFieldError e) {
        }
    }
}
