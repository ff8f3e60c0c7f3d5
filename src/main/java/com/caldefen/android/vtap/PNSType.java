package com.caldefen.android.vtap;

/** The push notification service a registration id comes from. */
public enum PNSType {
    FCM,
    HMS
}
