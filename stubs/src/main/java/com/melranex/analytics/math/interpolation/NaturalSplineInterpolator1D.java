// Stand-in for the missing platform: natural cubic spline interpolation.
package com.melranex.analytics.math.interpolation;

import java.util.function.DoubleUnaryOperator;

/**
 * Natural cubic spline: twice continuously differentiable, with zero second derivative at the end
 * nodes. Two nodes give a straight line.
 */
public class NaturalSplineInterpolator1D extends Interpolator1D {

  @Override
  public DoubleUnaryOperator fit(double[] x, double[] y) {
    int n = x.length;
    if (n < 3) {
      return new LinearInterpolator1D().fit(x, y);
    }
    // Second derivatives m[1..n-2] from the tridiagonal system (Thomas algorithm); m[0] = m[n-1] = 0.
    double[] m = new double[n];
    double[] c = new double[n];
    double[] d = new double[n];
    for (int i = 1; i < n - 1; i++) {
      double h0 = x[i] - x[i - 1];
      double h1 = x[i + 1] - x[i];
      double rhs = 6 * ((y[i + 1] - y[i]) / h1 - (y[i] - y[i - 1]) / h0);
      double diag = 2 * (h0 + h1) - h0 * c[i - 1];
      c[i] = h1 / diag;
      d[i] = (rhs - h0 * d[i - 1]) / diag;
    }
    for (int i = n - 2; i >= 1; i--) {
      m[i] = d[i] - c[i] * m[i + 1];
    }
    return v -> {
      int i = segment(x, v);
      double h = x[i + 1] - x[i];
      double a = (x[i + 1] - v) / h;
      double b = (v - x[i]) / h;
      return a * y[i] + b * y[i + 1] + ((a * a * a - a) * m[i] + (b * b * b - b) * m[i + 1]) * h * h / 6;
    };
  }
}
