package com.caldefen.android;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Index over PermissionTable: each resolved permission name (lower case) to its feature position. */
public final class PermissionCatalog {
    public static final Map<String, Integer> indexByKey;

    static {
        Map<String, Integer> index = new HashMap<>();
        String[] entries = PermissionTable.permissionStrings;
        for (int i = 0; i < entries.length; i++) {
            String key = PermissionTable.resolvePermission(entries[i]);
            if (!index.containsKey(key)) {
                index.put(key, i);
            }
        }
        indexByKey = Collections.unmodifiableMap(index);
    }

    private PermissionCatalog() {
    }

    public static int featureCount() {
        return PermissionTable.permissionStrings.length;
    }

    /** A requested permission's key: trimmed and in lower case, as the table holds them. */
    public static String keyOf(String permission) {
        return permission.trim().toLowerCase(Locale.ROOT);
    }
}
