package com.caldefen.android.secure.net;

/** The HTTP method of a {@link VGHttpRequest}. */
public enum HttpMethod {
    GET,
    POST
}
