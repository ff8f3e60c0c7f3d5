package parcel.keys;

/**
 * The minimum services version the app needs.
 */
public final class c_2 {
    public static final int a = 12451000;
}
