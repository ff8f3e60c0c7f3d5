package com.caldefen.android;

/**
 * The report a ResultListener receives with its two strings. No code in the tree reads a member of it yet.
 */
public final class SecurityReport {
}
