package b5;

/**
 * The telemetry logging client (TaggedWrapper kind 8 sends through it).
 */
public abstract class d_2 extends com.google.android.gms.common.internal.a_2 {
}
