// Stand-in for the missing platform: a pair of doubles.
package com.melranex.util.tuple;

/**
 * An immutable pair of doubles.
 */
public final class DoublesPair extends Pair<Double, Double> {

  private static final long serialVersionUID = 1L;

  private final double _first;
  private final double _second;

  private DoublesPair(double first, double second) {
    _first = first;
    _second = second;
  }

  public static DoublesPair of(double first, double second) {
    return new DoublesPair(first, second);
  }

  @Override
  public Double getFirst() {
    return _first;
  }

  @Override
  public Double getSecond() {
    return _second;
  }
}
