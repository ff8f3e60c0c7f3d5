package e5;

/**
 * The module-install client (TaggedWrapper's default accept kind sends through it).
 */
public abstract class g extends com.google.android.gms.common.internal.a_2 {
}
