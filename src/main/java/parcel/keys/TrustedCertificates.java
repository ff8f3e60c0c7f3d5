package parcel.keys;

/**
 * The two trusted signing certificates, a and b, as KeyTable lists them.
 */
public final class TrustedCertificates {
    public static final h a = new Truncated25Bytes(new byte[25]);
    public static final h b = new Truncated25Bytes(new byte[25]);
}
