// Stand-in for the missing platform: matrix operations.
package com.melranex.analytics.math.matrix;

/**
 * Matrix operations.
 */
public abstract class MatrixAlgebra {

  /** @return the element-wise sum of two vectors of the same length */
  public abstract DoubleMatrix1D add(DoubleMatrix1D m1, DoubleMatrix1D m2);

  /** @return the product of a matrix and a column vector */
  public abstract DoubleMatrix1D multiply(DoubleMatrix2D m1, DoubleMatrix1D m2);
}
