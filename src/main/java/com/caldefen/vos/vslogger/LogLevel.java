package com.caldefen.vos.vslogger;

/** Severity of a V-OS secure log entry. */
public enum LogLevel {
    LOG_LEVEL_DEBUG,
    LOG_LEVEL_INFO,
    LOG_LEVEL_WARN,
    LOG_LEVEL_ERROR
}
