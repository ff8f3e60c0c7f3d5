/*
 * Reads the elevation-overlay theme attributes and the display density once, when built. A missing
 * attribute gives false or colour 0.
 */
package ui.overlay;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;

import com.lorsatix.cybersecure.android.uat.R;

public final class ElevationOverlayConfig {
  /**
   * 4.5f times 1.13f is 5.085f, which rounds to 5.
   */
  public static final int ELEVATION_DP = Math.round(4.5f * 1.13f);

  public final boolean enabled;
  public final int overlayColor;
  public final int accentColor;
  public final int surfaceColor;

  // The device's display density.
  public final float density;

  public ElevationOverlayConfig(Context context) {
    this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
    this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
    this.accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
    this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
    // Density converts dp to pixels. For example, 5 dp at density 2.0 is 10 px.
    this.density = context.getResources().getDisplayMetrics().density;
  }
}
