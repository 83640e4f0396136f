package com.melranex.margining.core.util;

/**
 * Utility methods for comparing doubles
 */
public final class DoubleComparisonUtils {

  private static final double s_defaultToleranceUlps = 5.0;

  private DoubleComparisonUtils() {
  }

  /**
   * Checks whether expected and actual are within a tolerance of each other.
   * The tolerance is {@link Math#ulp(double)} (expected) * 5.0
   *
   * @param expected  the expected value
   * @param actual  the actual value
   * @return true if expected and actual are approximately equal, false otherwise
   */
  public static boolean equalsWithinTolerance(double expected, double actual) {

    // The tolerance scales with the size of the expected value. For expected 1.0, the ulp is about
    // 2.22e-16, so the tolerance is about 1.11e-15. For expected 0.0, the ulp is the smallest
    // positive double, so in effect only an exact match passes.
    double tolerance = Math.abs(Math.ulp(expected) * s_defaultToleranceUlps);

    return equalsWithinTolerance(expected, actual, tolerance);
  }

  /**
   * Checks whether expected and actual are within a tolerance of each other
   *
   * @param expected  the expected value
   * @param actual  the actual value
   * @param tolerance  the difference below which the values count as approximately equal
   * @return true if expected and actual are approximately equal, false otherwise
   */
  public static boolean equalsWithinTolerance(double expected, double actual, double tolerance) {

    // Handles equal infinities, whose difference would be NaN. NaN never matches, because NaN ==
    // NaN is false and NaN < tolerance is false.
    if (expected == actual) {
      return true;
    }

    double delta = Math.abs(expected - actual);

    // Strict less-than, so a zero tolerance accepts only the exact case above.
    return delta < tolerance;
  }
}
