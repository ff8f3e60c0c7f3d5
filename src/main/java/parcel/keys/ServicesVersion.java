package parcel.keys;

/**
 * The minimum services version the app needs.
 */
public final class ServicesVersion {
    public static final int MINIMUM = 12451000;
}
