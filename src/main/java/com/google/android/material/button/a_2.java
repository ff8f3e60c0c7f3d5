package com.google.android.material.button;

/**
 * Marker for helpers a button group hands its callbacks to.
 */
public interface a_2 {
}
