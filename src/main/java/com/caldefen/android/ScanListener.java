package com.caldefen.android;

/** Hears a threat scan (BaseThreatTask keeps it; nothing in the tree calls it yet). */
public interface ScanListener {
}
