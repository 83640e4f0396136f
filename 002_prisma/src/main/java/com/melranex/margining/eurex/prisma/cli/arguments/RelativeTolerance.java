/*
 * Scales the allowed gap by the expected value: the gap is the absolute value of expected times
 * the given fraction, and the boundary is included.
 */
package com.melranex.margining.eurex.prisma.cli.arguments;

public final class RelativeTolerance implements Tolerance {
  private final double _tolerance;

  public static RelativeTolerance of(double tolerance) {
    return new RelativeTolerance(tolerance);
  }

  public static boolean check(final double expected, final double actual, final double tolerance) {
    // With expected 200 and tolerance 0.01 the allowed gap is 2, so 201.5 passes; with expected 0,
    // only an exact match passes.
    final double absoluteTolerance = Math.abs(expected * tolerance);
    return AbsoluteTolerance.check(expected, actual, absoluteTolerance);
  }

  private RelativeTolerance(double tolerance) {
    _tolerance = tolerance;
  }

  @Override
  public boolean isWithinTolerance(double actual, double expected) {
    return check(expected, actual, _tolerance);
  }

  @Override
  public Double getTolerance() {
    return _tolerance;
  }

  @Override
  public String toString() {
    return "[Relative tolerance: " + 100 * _tolerance + "%]" ;
  }
}
