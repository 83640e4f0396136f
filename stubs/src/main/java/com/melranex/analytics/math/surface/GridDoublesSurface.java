// Stand-in for the missing platform: a surface of z values on a grid of x and y nodes.
package com.melranex.analytics.math.surface;

import java.util.Objects;

import com.google.common.primitives.Doubles;
import com.melranex.analytics.math.interpolation.Interpolator1D;

/**
 * z values on a grid of ascending x and y nodes, z[i][j] at (x[i], y[j]). Between and outside the nodes z is
 * interpolated along y at each x node, then along x, with the given interpolator.
 */
public class GridDoublesSurface extends Surface<Double, Double, Double> {

  private final double[] _xData;
  private final double[] _yData;
  private final double[][] _zData;
  private final Interpolator1D _interpolator;

  /**
   * @param xData  the x nodes, strictly ascending
   * @param yData  the y nodes, strictly ascending
   * @param zData  the z values, one row of yData.length values per x node
   * @param interpolator  the interpolator used in both directions
   */
  public GridDoublesSurface(double[] xData, double[] yData, double[][] zData, Interpolator1D interpolator) {
    if (xData.length == 0 || yData.length == 0 || zData.length != xData.length) {
      throw new IllegalArgumentException("Need one row of z values per x node, and at least one x and y node");
    }
    for (double[] row : zData) {
      if (row.length != yData.length) {
        throw new IllegalArgumentException("Need one z value per y node in each row");
      }
    }
    _xData = xData.clone();
    _yData = yData.clone();
    _zData = zData.clone();
    _interpolator = Objects.requireNonNull(interpolator, "interpolator");
  }

  @Override
  public Double[] getXData() {
    return Doubles.asList(_xData).toArray(new Double[0]);
  }

  @Override
  public Double[] getYData() {
    return Doubles.asList(_yData).toArray(new Double[0]);
  }

  @Override
  public Double getZValue(Double x, Double y) {
    double[] zAtX = new double[_xData.length];
    for (int i = 0; i < _xData.length; i++) {
      zAtX[i] = _interpolator.fit(_yData, _zData[i]).applyAsDouble(y);
    }
    return _interpolator.fit(_xData, zAtX).applyAsDouble(x);
  }
}
