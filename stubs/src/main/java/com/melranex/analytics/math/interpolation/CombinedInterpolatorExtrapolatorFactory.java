// Stand-in for the missing platform: builds interpolators by name.
package com.melranex.analytics.math.interpolation;

/**
 * Builds a {@link CombinedInterpolatorExtrapolator} from the names of its parts.
 */
public final class CombinedInterpolatorExtrapolatorFactory {

  private CombinedInterpolatorExtrapolatorFactory() {
  }

  /**
   * @param interpolatorName  "Linear"
   * @param leftExtrapolatorName  "FlatExtrapolator" or "LinearExtrapolator"
   * @param rightExtrapolatorName  "FlatExtrapolator" or "LinearExtrapolator"
   * @return the combined interpolator
   */
  public static CombinedInterpolatorExtrapolator getInterpolator(String interpolatorName, String leftExtrapolatorName,
                                                                 String rightExtrapolatorName) {
    return new CombinedInterpolatorExtrapolator(byName(interpolatorName), byName(leftExtrapolatorName),
                                                byName(rightExtrapolatorName));
  }

  private static Interpolator1D byName(String name) {
    switch (name) {
      case "Linear":
        return new LinearInterpolator1D();
      case "FlatExtrapolator":
        return new FlatExtrapolator1D();
      case "LinearExtrapolator":
        return new LinearExtrapolator1D();
      default:
        throw new IllegalArgumentException("Unknown interpolator or extrapolator: " + name);
    }
  }
}
