// Stand-in for the missing platform: a curve interpolated between (x, y) nodes.
package com.melranex.analytics.math.curve;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.DoubleUnaryOperator;
import java.util.stream.IntStream;

import com.google.common.primitives.Doubles;
import com.melranex.analytics.math.interpolation.Interpolator1D;

/**
 * A named curve through (x, y) nodes, valued between and beyond them by an interpolator.
 */
public class InterpolatedDoublesCurve {

  private final String _name;
  private final double[] _xData;
  private final double[] _yData;
  private final Interpolator1D _interpolator;
  private final DoubleUnaryOperator _interpolant;

  /**
   * @param xData  the node x values (distinct)
   * @param yData  the node y values, paired with xData by position
   * @param interpolator  the interpolator
   * @param isSorted  true if xData is already ascending; otherwise the nodes are sorted by x
   * @param name  the curve name
   */
  public InterpolatedDoublesCurve(double[] xData, double[] yData, Interpolator1D interpolator, boolean isSorted,
                                  String name) {
    if (xData.length != yData.length || xData.length == 0) {
      throw new IllegalArgumentException("Curve " + name + " needs as many x as y values, at least one: "
                                             + xData.length + " and " + yData.length);
    }
    int[] order = isSorted ? IntStream.range(0, xData.length).toArray()
        : IntStream.range(0, xData.length).boxed().sorted(Comparator.comparingDouble(i -> xData[i]))
            .mapToInt(Integer::intValue).toArray();
    _xData = new double[order.length];
    _yData = new double[order.length];
    for (int i = 0; i < order.length; i++) {
      _xData[i] = xData[order[i]];
      _yData[i] = yData[order[i]];
    }
    _name = name;
    _interpolator = Objects.requireNonNull(interpolator, "interpolator");
    _interpolant = interpolator.fit(_xData, _yData);
  }

  public static InterpolatedDoublesCurve from(double[] xData, double[] yData, Interpolator1D interpolator,
                                              String name) {
    return new InterpolatedDoublesCurve(xData, yData, interpolator, false, name);
  }

  public static InterpolatedDoublesCurve from(Double[] xData, Double[] yData, Interpolator1D interpolator,
                                              String name) {
    return from(Doubles.toArray(Arrays.asList(xData)), Doubles.toArray(Arrays.asList(yData)), interpolator, name);
  }

  public static InterpolatedDoublesCurve from(List<Double> xData, List<Double> yData, Interpolator1D interpolator,
                                              String name) {
    return from(Doubles.toArray(xData), Doubles.toArray(yData), interpolator, name);
  }

  /** Creates an unnamed curve. */
  public static InterpolatedDoublesCurve from(List<Double> xData, List<Double> yData, Interpolator1D interpolator) {
    return from(xData, yData, interpolator, null);
  }

  /** @return the interpolated y value at x */
  public double getYValue(double x) {
    return _interpolant.applyAsDouble(x);
  }

  /** @return the sensitivity of the y value at x to each node y value, in node order */
  public double[] getYValueParameterSensitivity(double x) {
    return _interpolator.getNodeSensitivities(_xData, _yData, x);
  }

  /** @return the node x values, ascending */
  public double[] getXData() {
    return _xData.clone();
  }

  /** @return the node y values, in the order of the x values */
  public double[] getYData() {
    return _yData.clone();
  }

  /** @return the number of nodes */
  public int size() {
    return _xData.length;
  }

  public String getName() {
    return _name;
  }
}
