/*
 * Exposes a shared default array holding TrustedCertificates.a and TrustedCertificates.b.
 */
package parcel.keys;

public abstract class KeyTable {

    public static final h[] defaults = {
            TrustedCertificates.a,
            TrustedCertificates.b
    };
}
