// Stand-in for the missing platform: plain matrix operations.
package com.melranex.analytics.math.matrix;

/**
 * Matrix operations computed directly over the arrays.
 */
public class OGMatrixAlgebra extends MatrixAlgebra {

  @Override
  public DoubleMatrix1D add(DoubleMatrix1D m1, DoubleMatrix1D m2) {
    double[] a = m1.getData();
    double[] b = m2.getData();
    if (a.length != b.length) {
      throw new IllegalArgumentException("Cannot add vectors of lengths " + a.length + " and " + b.length);
    }
    DoubleMatrix1D result = new DoubleMatrix1D(a.length);
    double[] sum = result.getData();
    for (int i = 0; i < a.length; i++) {
      sum[i] = a[i] + b[i];
    }
    return result;
  }

  @Override
  public DoubleMatrix1D multiply(DoubleMatrix2D m1, DoubleMatrix1D m2) {
    double[] v = m2.getData();
    int rows = m1.getNumberOfRows();
    if (rows > 0 && m1.getNumberOfColumns() != v.length) {
      throw new IllegalArgumentException("Cannot multiply a matrix of " + m1.getNumberOfColumns()
                                             + " columns by a vector of length " + v.length);
    }
    DoubleMatrix1D result = new DoubleMatrix1D(rows);
    double[] product = result.getData();
    for (int i = 0; i < rows; i++) {
      double sum = 0d;
      for (int j = 0; j < v.length; j++) {
        sum += m1.getEntry(i, j) * v[j];
      }
      product[i] = sum;
    }
    return result;
  }
}
