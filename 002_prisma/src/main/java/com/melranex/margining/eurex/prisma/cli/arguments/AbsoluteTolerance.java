/*
 * Accepts a value when its distance from the expected value is at most a fixed amount, with the
 * boundary included.
 */
package com.melranex.margining.eurex.prisma.cli.arguments;

public final class AbsoluteTolerance implements Tolerance {

  private final double _tolerance;

  public static AbsoluteTolerance of(final double tolerance) {
    return new AbsoluteTolerance(tolerance);
  }

  /**
   * The check is symmetric in its first two arguments: actual 10.5, expected 10 and tolerance 0.5
   * passes because the difference equals the tolerance.
   */
  public static boolean check(final double actual, final double expected, final double tolerance) {
    return Math.abs(actual - expected) <= tolerance;
  }

  private AbsoluteTolerance(final double tolerance) {
    _tolerance = tolerance;
  }

  @Override
  public boolean isWithinTolerance(final double actual, final double expected) {
    return check(actual, expected, _tolerance);
  }

  @Override
  public Double getTolerance() {
    return _tolerance;
  }

  @Override
  public String toString() {
    return "[Absolute tolerance: " + _tolerance + "]";
  }

}
