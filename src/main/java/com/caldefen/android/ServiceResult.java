package com.caldefen.android;

/** What a ServiceController's service answered; only the type is used. */
public final class ServiceResult {
}
