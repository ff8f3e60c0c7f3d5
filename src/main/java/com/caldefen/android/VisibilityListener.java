/*
 * Callbacks for show, hide and a boolean visibility change.
 */
package com.caldefen.android;

/**
 * Visibility listener.
 */
public interface VisibilityListener {

    void onShow();

    void onHide();

    void onVisibilityChanged(boolean isVisible);
}
