/*
 * Forwards accessibility-services state changes to a stored handler by calling the handler class's
 * static onServicesStateChanged with that handler and the AccessibilityManager that reported the
 * change.
 */
package com.caldefen.android;

import android.view.accessibility.AccessibilityManager;

public final class AccessibilityStateListener implements AccessibilityManager.AccessibilityServicesStateChangeListener {
    public final AccessibilityStateHandler handler;

    public AccessibilityStateListener(final AccessibilityStateHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onAccessibilityServicesStateChanged(final AccessibilityManager accessibilityManager) {
        AccessibilityStateHandler.onServicesStateChanged(this.handler, accessibilityManager);
    }
}
