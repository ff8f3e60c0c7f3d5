package com.caldefen.android.vguard.model;

/** ADB connections found on the device. */
public enum VGAdbType {
    USB, WIFI, DAEMON
}
