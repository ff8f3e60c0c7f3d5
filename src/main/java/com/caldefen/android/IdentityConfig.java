/*
 * Extends a threat record with a label and three sets of identifiers (allowed, blocked and
 * pending), and renders them as text. The constructor copies each collection into its own HashSet,
 * so duplicates collapse and later changes to the caller's collections do not reach the record.
 * toString appends the label and the three set sizes to the parent's text, with the separating
 * labels stored as encoded constants that decrypt turns back into text, and interns the result.
 */
package com.caldefen.android;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class IdentityConfig extends ThreatRecord2 {
    /**
     * Read by decrypt: the first entry sets the start index, the second feeds the per-character
     * transform, and the third feeds both the transform and the loop step.
     */
    private static long[] decryptKeys = {1616755656, 302921356, 1557858604};
    public String label;
    public Set<String> allowedIds;
    public Set<String> blockedIds;
    public Set<String> pendingIds;

    public IdentityConfig(String packageName, String type, String signature, String label, Collection<String> allowed, Collection<String> blocked, Collection<String> pending) {
        super(packageName, type, signature);
        this.label = label;

        // Sizing each set to the input count avoids rehashing during addAll; a null collection
        // throws NullPointerException at size().
        this.allowedIds = new HashSet<>(allowed.size());
        this.allowedIds.addAll(allowed);

        this.blockedIds = new HashSet<>(blocked.size());
        this.blockedIds.addAll(blocked);

        this.pendingIds = new HashSet<>(pending.size());
        this.pendingIds.addAll(pending);
    }

    @Override
    public final String toString() {
        // Only set sizes are reported, not identifiers, so the text does not grow with the sets;
        // intern returns the pooled canonical copy.
        return (
                super.toString()
                        + decrypt("\uce33\uce6e\uce48\uce55\uce50\uce5b\uce54\uce00\uce1a")
                        + this.label
                        + decrypt("\uce33\uce7b\uce49\uce49\uce55\uce59\uce53\uce5b\uce4e\uce5f\uce5e\uce1a\uce4a\uce5b\uce59\uce51\uce5b\uce5d\uce5f\uce49\uce00\uce1a")
                        + this.allowedIds.size()
                        + decrypt("\uce33\uce7b\uce49\uce49\uce55\uce59\uce53\uce5b\uce4e\uce5f\uce5e\uce1a\uce49\uce5f\uce48\uce4c\uce53\uce59\uce5f\uce49\uce00\uce1a")
                        + this.blockedIds.size()
                        + decrypt("\uce33\uce7b\uce49\uce49\uce55\uce59\uce53\uce5b\uce4e\uce5f\uce5e\uce1a\uce48\uce5f\uce59\uce5f\uce53\uce4c\uce5f\uce48\uce49\uce00\uce1a")
                        + this.pendingIds.size()
        ).intern();
    }

    // Decodes an obfuscated string constant character by character.
    public static String decrypt(String input) {
        // The start index comes from keys[0], and the step is recomputed after each character from
        // keys[2] and the inverted index, so which characters are read depends on those keys;
        // empty input yields an empty string.
        StringBuilder sb = new StringBuilder();
        long key;
        int inverted;
        for (int index = (int) decryptKeys[0] ^ 0x605dbbc8; index < input.length(); index = index + ((int) key ^ 0x5cdb092d)
                + ((int) key ^ 0x5cdb092d) + (~((int) key ^ 0x5cdb092d) | inverted) + (((int) key ^ 0x5cdb092d) + index
                - (((int) key ^ 0x5cdb092d) + index + ((int) key ^ 0x5cdb092d) + (~((int) key ^ 0x5cdb092d) | inverted)))) {
            char ch = input.charAt(index);
            long[] keys = decryptKeys;
            long key1 = keys[1];
            long key2 = keys[2];
            int notChar = ~ch;
            // Each character read is combined with keys[1] and keys[2] and with its bitwise
            // complement through helper c, and the result is cast to a single char and appended.
            sb.append((char) com.huawei.hms.aaid.utils.a_2.c(ch + ((int) key1 ^ 0x120ef8b6)
                    + ((int) key2 ^ 0x5cdb092d), notChar | ~((int) key1 ^ 0x120ef8b6), ((int) key1 ^ 0x120ef8b6) + ch,
                    ((int) key1 ^ 0x120ef8b6) + ch + ((int) key2 ^ 0x5cdb092d) + (~((int) key1 ^ 0x120ef8b6) | notChar)));
            // key and inverted are assigned at the end of the body because the update expression
            // reads them, so they are set before the first step is computed.
            key = decryptKeys[2];
            inverted = ~index;
        }
        return sb.toString();
    }
}
