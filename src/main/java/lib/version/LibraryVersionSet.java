/*
 * Builds a space-separated "name/version" string from a fixed set captured at construction and
 * from the versions currently in a default-kind ActivityHelper's HashSet. The fixed part is
 * computed once in the constructor. describe adds the live part, locking that HashSet while it
 * reads it.
 */
package lib.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionSet {
    public final String description;
    public final ActivityHelper source;

    public LibraryVersionSet(Set set, ActivityHelper activityHelper) {
        this.description = joinVersions(set);
        this.source = activityHelper;
    }

    /**
     * For the set {core 1.2, ui 3.0} the result is "core/1.2 ui/3.0", with order following the
     * set's iterator; an empty set gives "".
     */
    public static String joinVersions(Set set) {
        StringBuilder sb = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion libraryVersion = (LibraryVersion) it.next();
            sb.append(libraryVersion.libraryName);
            sb.append('/');
            sb.append(libraryVersion.version);
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final String describe() {
        ActivityHelper activityHelper = this.source;
        Set registered;
        synchronized ((HashSet) activityHelper.target) {
            registered = Collections.unmodifiableSet((HashSet) activityHelper.target);
        }
        // With nothing registered, only the fixed description is returned; otherwise a space and
        // the joined live versions follow it, for example "core/1.2 extra/0.9".
        if (registered.isEmpty()) {
            return this.description;
        }
        String current;
        synchronized ((HashSet) activityHelper.target) {
            current = joinVersions((HashSet) activityHelper.target);
        }
        return this.description + ' ' + current;
    }
}
