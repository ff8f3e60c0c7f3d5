package com.caldefen.android;

import com.caldefen.android.vguard.model.VGThreatResponse;

/** Orders the threat responses shown to the user (ThreatComparator mode 0): by title, then message. */
public final class ThreatResponseManager {

    public static int compareResponses(VGThreatResponse first, VGThreatResponse second) {
        int byTitle = compareText(first.title, second.title);
        return byTitle != 0 ? byTitle : compareText(first.message, second.message);
    }

    static int compareText(String first, String second) {
        if (first == null) {
            return second == null ? 0 : -1;
        }
        return second == null ? 1 : first.compareTo(second);
    }
}
