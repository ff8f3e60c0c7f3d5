package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;
import android.view.Display;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * A data class representing the display information.
 */
public class DisplayInfo {

    private static long[] keys;

    static {
        long[] values = new long[7];
        keys = values;
        values[0] = 36556088;
        keys[1] = 1186037560;
        keys[2] = 1975133795;
        keys[3] = 1042652607;
        keys[4] = 68914800;
        keys[5] = 1936832317;
        keys[6] = 1634893005;
    }

    private static final String EMPTY = "";


    public static String decode(String msg) {
        int index = (int) keys[0] ^ 0x22dcd38;
        StringBuilder builder = new StringBuilder();
        while (index < msg.length()) {
            char value = msg.charAt(index);
            int offset = (int) keys[5] ^ 0x7371f693;
            int step = (int) keys[1] ^ 0x46b17f39;
            int mask = ~offset | ~value;
            builder.append((char) (com.huawei.hms.aaid.utils.a_2.c(value + offset + step, mask, offset + value,
                    offset + value + step + mask) ^ index % ((int) keys[6] ^ 0x61728332)));
            index += ((int) keys[1] ^ 0x46b17f39) + ((int) keys[1] ^ 0x46b17f39) + (~((int) keys[1] ^ 0x46b17f39) | ~index) +
                    (((int) keys[1] ^ 0x46b17f39) + index - (((int) keys[1] ^ 0x46b17f39) + index + ((int) keys[1] ^ 0x46b17f39) + (~((int) keys[1] ^ 0x46b17f39) | ~index)));
        }
        return builder.toString();
    }

    /**
     * Name of display
     */
    @SerializedName("displayName")
    String displayName;

    /**
     * Name of package owner of display
     */
    @SerializedName("OwnerPackageName")
    final String ownerPackageName;

    /**
     * Compares this instance to the specified object and returns true if both
     * of them are considered equal.
     *
     * @param obj The object to be compared against.
     *
     * @return True if the objects belong to the same class type and contain
     * exactly the same data. Otherwise, returns false.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null
                || getClass() != obj.getClass()) {

            return (((int) keys[0] ^ 0x22dcd38) & 0x01) != 0;
        }

        final DisplayInfo theOther = (DisplayInfo) obj;

        return ((Objects.equals(displayName, theOther.displayName) &&
                Objects.equals(ownerPackageName, theOther.ownerPackageName) ? ((int) keys[1] ^ 0x46b17f39) : ((int) keys[0] ^ 0x22dcd38)) & 0x01) != 0;
    }

    /**
     * Computes the hash code of all member fields.
     *
     * @return The computed hash code.
     */
    @Override
    public int hashCode() {
        Object[] fields = new Object[(int) keys[2] ^ 0x75ba2661];
        fields[(int) keys[0] ^ 0x22dcd38] = displayName;
        fields[(int) keys[1] ^ 0x46b17f39] = ownerPackageName;
        return Objects.hash(fields);
    }

    /**
     * Retrieves a string containing the essential information about this
     * object.
     *
     * @return A string containing the essential information about this object.
     */
    @Override
    public String toString() {
        return new StringBuilder(decode(""))
                .append(displayName)
                .append((char) (keys[3] ^ 0x3e259d98))
                .append(decode(""))
                .append(ownerPackageName)
                .append((char) (keys[3] ^ 0x3e259d98))
                .append((char) (keys[4] ^ 0x41B8E0D))
                .toString();
    }

    /**
     * Instantiate a new instance of this data class object using the specified
     * parameters.
     *
     * @param display The display object to be inspected.
     */
    public DisplayInfo(final Display display) {
        this(display, decode(""), decode(""));
    }

    /**
     * Instantiate a new instance of this data class object.
     *
     * @param name     The name of the display.
     * @param packName The name of the owner package.
     */
    public DisplayInfo(final String name, final String packName) {
        this(null, name, packName);
    }

    /**
     * Build a new instance of this class.
     *
     * @param display  The display object to be inspected.
     * @param name     The name of the display if display is null
     * @param packName The name of the owner package if display is null
     */
    public DisplayInfo(final Display display, final String name, final String packName) {
        if (display != null) {
            displayName = display.getName();
            final String tam = readDisplayName(display);
            ownerPackageName = TextUtils.isEmpty(tam) ? decode("") : tam;
            return;
        }

        displayName = TextUtils.isEmpty(name) ? decode("") : name;
        ownerPackageName = TextUtils.isEmpty(packName) ? decode("") : packName;
    }

    /**
     * Looks up the owner package name of the display through reflection.
     *
     * @param display The display to be inspected.
     *
     * @return The owner package name, or the default value if it cannot be read.
     */
    @SuppressWarnings("PMD.EmptyCatchBlock")
    private static String readDisplayName(final Display display) {
        String nameOutput = decode("");

        try {
            final Method[] methods = display.getClass().getDeclaredMethods();
            for (int i = (int) keys[0] ^ 0x22dcd38,
                 count = methods.length; i < count; i++) {
                final Method m = methods[i];
                if (m.getName().equals(decode(""))) {
                    nameOutput = (String) m.invoke(display, new Object[(int) keys[0] ^ 0x22dcd38]);
                    break;
                }
            }

        } catch (final Exception ex) {
            // keep the default value
        }

        return nameOutput;
    }

    /**
     * Convert this to a record entry.
     *
     * @return A record entry, or null on failure.
     */
    public final ThreatRecord2 toRecord() {
        try {
            final String ownerPackage = ownerPackageName;

            final String signature;
            if (!TextUtils.isEmpty(ownerPackage) && !decode("").equals(ownerPackage)) {
                signature = AppIntegrity.getPackageDigest(ownerPackage);
            } else signature = null;

            final String appName;
            if (StringUtils.isBlank(ownerPackage)) {
                appName = ThreatRecord2.lookupKnown(decode(""));
            } else {
                appName = displayName;
            }

            final ThreatRecord2 entry = new ThreatRecord2(
                    decode(""),
                    decode(""),
                    appName,
                    ownerPackage,
                    signature,
                    Boolean.FALSE
            );

            entry.name = displayName;
            return entry;

        } catch (final Exception ex) {
            ex.getMessage();
        }

        return null;
    }
}
