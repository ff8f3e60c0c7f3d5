package com.caldefen.android;

/** How a secure-net request uses the over-the-air update service; requests start in DEFAULT. */
public enum OtaServiceMode {
    DEFAULT
}
