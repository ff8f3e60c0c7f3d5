package com.caldefen.android.internal.vguard.util;

import android.content.Context;
import android.system.Os;
import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Small helpers of the SDK: Base64 of pins, time text, the process's user ids, the asset update switch. */
public final class Utility {

    /** Name of the app meta-data that turns off updating the SDK's assets from the server. */
    static final String ASSET_UPDATE_META = "vguard.asset_update";

    private Utility() {
    }

    /** Base64 (no line breaks) of the bytes. */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** The time in UTC as yyyy-MM-dd HH:mm:ss. */
    public static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public static String getUID() {
        return String.valueOf(Os.getuid());
    }

    public static String getEffectiveUID() {
        return String.valueOf(Os.geteuid());
    }

    /** On unless the app's meta-data turns it off. */
    public static boolean isAssetUpdateEnabled(Context context) {
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.getBoolean(ASSET_UPDATE_META, true);
        } catch (Exception e) {
            return true;
        }
    }
}
