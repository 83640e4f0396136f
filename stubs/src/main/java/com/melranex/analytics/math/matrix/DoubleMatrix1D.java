// Stand-in for the missing platform: a vector of doubles.
package com.melranex.analytics.math.matrix;

import java.util.Arrays;

import com.google.common.primitives.Doubles;

/**
 * A vector of doubles. {@link #getData()} returns the backing array, so changes to it change the
 * vector.
 */
public class DoubleMatrix1D {

  private final double[] _data;

  /** Creates a vector holding a copy of the data. */
  public DoubleMatrix1D(double[] data) {
    _data = data.clone();
  }

  /** Creates a vector holding the unboxed data. */
  public DoubleMatrix1D(Double[] data) {
    _data = Doubles.toArray(Arrays.asList(data));
  }

  /** Creates a vector of n zeros. */
  public DoubleMatrix1D(int n) {
    _data = new double[n];
  }

  /** @return the backing array */
  public double[] getData() {
    return _data;
  }

  public int getNumberOfElements() {
    return _data.length;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof DoubleMatrix1D && Arrays.equals(_data, ((DoubleMatrix1D) obj)._data);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(_data);
  }

  @Override
  public String toString() {
    return Arrays.toString(_data);
  }
}
