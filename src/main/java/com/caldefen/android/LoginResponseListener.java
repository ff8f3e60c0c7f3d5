/*
 * A callback contract for scan outcomes, through which implementers receive detected threats or
 * scan entries together with their scan level.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;
import com.caldefen.android.vguard.model.VGScanLevel;

import java.util.Collection;
import java.util.List;

public interface LoginResponseListener {
    /**
     * Defaults to true, so implementers that don't override it always count as active.
     */
    default boolean isActive() {
        return true;
    }

    void onThreatsDetected(Collection<BasicThreatInfo> threats, VGScanLevel scanLevel);

    boolean onScanResult(List<ThreatRecord2> entries, VGScanLevel scanLevel);
}
