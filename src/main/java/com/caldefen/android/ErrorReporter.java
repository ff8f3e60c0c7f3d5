package com.caldefen.android;

import com.caldefen.android.vtap.RemoteLogger;

import java.security.cert.CertificateException;

/**
 * Reports the trust failures and pin mismatches the SDK's trust managers meet: each one goes to the V-OS secure
 * log as an error, which the V-OS reports to the server.
 */
public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(CertificateException e) {
        RemoteLogger.logError(ErrorReporter.class.getSimpleName(), "certificate", String.valueOf(e.getMessage()), true);
    }
}
