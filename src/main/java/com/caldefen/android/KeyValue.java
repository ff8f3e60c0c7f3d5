package com.caldefen.android;

/**
 * An interface for a simple key-value pair object
 */
public interface KeyValue {
    String getKey();
    String getValue();
}
