/*
 * Watches a content URI for changes and, on each notification, calls onSettingsChanged on the
 * AccessibilityStateHandler it was built with. The Handler given to the constructor decides which
 * thread onChange runs on.
 */
package com.caldefen.android;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.Objects;

final class SettingsObserver extends ContentObserver {

    public SettingsObserver(AccessibilityStateHandler owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        new StringBuilder(decodeLabel("\u1400\u1422\u1422\u1424\u1432\u1432\u1428\u1423\u1428\u142d\u1428\u1435\u1438\u1461\u1432\u1424\u1435\u1435\u1428\u142f\u1426\u1461\u1422\u1429\u1420\u142f\u1426\u1424\u1425\u147b\u1461"));
        Objects.toString(uri);
        owner.onSettingsChanged();
    }

    // decodes an obfuscated string character by character
    public static String decodeLabel(String encoded) {
        // Each input char maps to exactly one output char. The fixed key and the char feed four
        // derived ints to an external helper, and its result is cast to char, so the output length
        // always equals the input length.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < encoded.length(); i++) {
            char ch = encoded.charAt(i);
            int key = 0x1441;
            int inverted = ~ch;
            sb.append((char) com.huawei.hms.aaid.utils.a_2.c(ch + key + 1, inverted | ~key, key + ch,
                    key + ch + 1 + (~key | inverted)));
        }
        return sb.toString();
    }

    private AccessibilityStateHandler owner;
}
