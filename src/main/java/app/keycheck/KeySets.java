package app.keycheck;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Key sets a KeySetCheck takes; ALL_KEYS stands for every key.
 */
public final class KeySets {
    public static final Set ALL_KEYS = new LinkedHashSet();
}
