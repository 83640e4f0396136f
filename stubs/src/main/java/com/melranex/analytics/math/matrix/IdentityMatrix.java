// Stand-in for the missing platform: an identity matrix.
package com.melranex.analytics.math.matrix;

/**
 * The n by n identity matrix.
 */
public class IdentityMatrix extends DoubleMatrix2D {

  public IdentityMatrix(int n) {
    super(identity(n));
  }

  private static double[][] identity(int n) {
    double[][] data = new double[n][n];
    for (int i = 0; i < n; i++) {
      data[i][i] = 1d;
    }
    return data;
  }
}
