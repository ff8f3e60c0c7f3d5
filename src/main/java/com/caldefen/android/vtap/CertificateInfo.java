/*
 * Pairs raw certificate bytes with their expiry date. The getters return the stored array and Date
 * references as given, so callers share them.
 */
package com.caldefen.android.vtap;

import java.util.Date;

public class CertificateInfo {
    private final byte[] certificateData;
    private final Date expiryDate;

    public CertificateInfo(byte[] paramArrayOfByte, Date paramDate) {
        certificateData = paramArrayOfByte;
        expiryDate = paramDate;
    }

    public byte[] getCertificateData() {
        return certificateData;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }
}
