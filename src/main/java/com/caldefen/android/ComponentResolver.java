/*
 * Looks up the broadcast receivers, activities and services that match an intent through a
 * PackageManager, and sorts the results by package. Each query asks for the matched filter and
 * turns a RuntimeException into null. indexComponents takes one such result list and fills two
 * caller-owned maps in place: one maps each package to the actions it answered, the other to its
 * filter categories. Indexing several query results under different actions into the same two maps
 * builds up the sets. PackageSets holds two read-only set views.
 */
package com.caldefen.android;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Queries the {@link PackageManager} for the activities, receivers and services
 * that match an intent, and indexes the results by package.
 */
public final class ComponentResolver {
    private final PackageManager packageManager;

    /** The actions to resolve; an unmodifiable copy of the list passed in. */
    public final List<String> actions;

    public ComponentResolver(PackageManager packageManager, List<String> actions) {
        if (packageManager == null)
            throw new IllegalArgumentException("packageManager must not be null");
        if (actions == null)
            throw new IllegalArgumentException("actions must not be null");
        this.packageManager = packageManager;
        // The list is copied before it is wrapped, so later changes to the caller's list never
        // show up in actions.
        this.actions = Collections.unmodifiableList(new ArrayList<String>(actions));
    }

    // A failing package manager query is reported as null.
    public List<ResolveInfo> queryReceivers(Intent slot) {
        try {
            // GET_RESOLVED_FILTER asks Android to fill ResolveInfo.filter, which indexComponents
            // reads for categories. Without the flag, no categories would be recorded.
            return packageManager.queryBroadcastReceivers(slot,
                    PackageManager.GET_RESOLVED_FILTER);
        } catch (RuntimeException ignored) {
            // Null, not an empty list, marks a failed query. indexComponents treats null as
            // nothing to index.
            return null;
        }
    }

    /**
     * Has the same null-on-failure contract as queryReceivers.
     */
    public List<ResolveInfo> queryActivities(Intent slot) {
        try {
            return packageManager.queryIntentActivities(slot,
                    PackageManager.GET_RESOLVED_FILTER);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    public List<ResolveInfo> queryServices(Intent slot) {
        try {
            return packageManager.queryIntentServices(slot,
                    PackageManager.GET_RESOLVED_FILTER);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Receivers and activities both come back in activityInfo, so it is checked first. The result
     * is null when none of the three info fields is set.
     */
    private static String packageOf(ResolveInfo info) {
        ActivityInfo ai = info.activityInfo;
        if (ai != null) return ai.packageName;
        ServiceInfo si = info.serviceInfo;
        if (si != null) return si.packageName;
        ProviderInfo pi = info.providerInfo;
        if (pi != null) return pi.packageName;
        return null;
    }

    /**
     * The set for a key is created on its first use. Because it is a HashSet, adding action "A"
     * twice for package "p" still leaves {A}.
     */
    private static void addToSet(Map m, String key, String action) {
        Set s = (Set) m.get(key);
        if (s == null) {
            s = new HashSet();
            m.put(key, s);
        }
        s.add(action);
    }

    /**
     * Records {@code action} for the package of every resolved component, and the
     * lower-cased categories of each component's matching filter.
     */
    public static void indexComponents(List infos, String action,
                                       HashMap actionsByPackage, HashMap categoriesByPackage) {
        // A failed query leaves both maps untouched.
        if (infos == null) return;
        for (ResolveInfo info : (List<ResolveInfo>) infos) {
            String pkg = packageOf(info);
            // An entry with no package is skipped entirely, with neither its action nor its
            // categories recorded.
            if (pkg == null)
                continue;

            // The action is recorded even when the entry has no filter.
            addToSet(actionsByPackage, pkg, action);
            IntentFilter f = info.filter;
            if (f != null) {
                Iterator ci = f.categoriesIterator();
                // categoriesIterator can return null for a filter that declares no categories.
                if (ci != null) {
                    while (ci.hasNext()) {
                        String c = (String) ci.next();
                        // Locale.ROOT keeps lower-casing independent of the device locale, so
                        // "TITLE" becomes "title" even under Turkish rules.
                        if (c != null)
                            addToSet(categoriesByPackage, pkg, c.toLowerCase(Locale.ROOT));
                    }
                }
            }
        }
    }

    /** Two unmodifiable sets of strings. */
    public static final class PackageSets {
        /**
         * Both fields are unmodifiable views, not copies, so changes made through the original
         * sets still show through them.
         */
        public final Set<String> first;
        public final Set<String> second;

        public PackageSets(Set<String> first, Set<String> second) {
            this.first = Collections.unmodifiableSet(first);
            this.second = Collections.unmodifiableSet(second);
        }
    }
}
