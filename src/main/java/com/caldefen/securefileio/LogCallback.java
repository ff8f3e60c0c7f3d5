package com.caldefen.securefileio;

/** Receives the secure file library's log lines. */
public interface LogCallback {
    void log(int priority, String message);
}
