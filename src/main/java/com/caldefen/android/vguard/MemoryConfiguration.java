package com.caldefen.android.vguard;

/** How much memory the V-OS engine may use. */
public enum MemoryConfiguration {
    DEFAULT,
    HIGH
}
