package app.security2;

/**
 * Risk state shared by the push screen. While forceHighRisk is set, every push request is shown
 * with the high-risk wording, as if a call were in progress.
 */
public final class RiskState {
    public static boolean forceHighRisk = false;
}
