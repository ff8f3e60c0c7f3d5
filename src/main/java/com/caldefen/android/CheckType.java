package com.caldefen.android;

/** The kind of check a batch of pending crash reports belongs to; only the type is used. */
public final class CheckType {
}
