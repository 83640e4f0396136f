/*
 * Compares an actual value with an expected one within some allowed difference.
 */
package com.melranex.margining.eurex.prisma.cli.arguments;

public interface Tolerance {
  boolean isWithinTolerance(final double actual, final double expected);

  Double getTolerance();
}
