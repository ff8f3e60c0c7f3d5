package com.caldefen.android.vtap;

/** The server certificates the SDK keeps: the SMP (message server) and the ASP (provisioning server) one. */
public enum CertType {
    CERT_TYPE_SMP,
    CERT_TYPE_ASP
}
