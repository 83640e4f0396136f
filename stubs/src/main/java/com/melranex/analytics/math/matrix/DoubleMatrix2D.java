// Stand-in for the missing platform: a matrix of doubles.
package com.melranex.analytics.math.matrix;

/**
 * A rectangular matrix of doubles, stored by rows.
 */
public class DoubleMatrix2D {

  private final double[][] _data;

  /** Creates a matrix holding a copy of the rows. */
  public DoubleMatrix2D(double[][] data) {
    this(data, true);
  }

  private DoubleMatrix2D(double[][] data, boolean copy) {
    if (copy) {
      _data = new double[data.length][];
      for (int i = 0; i < data.length; i++) {
        _data[i] = data[i].clone();
      }
    } else {
      _data = data;
    }
  }

  /** @return a matrix over the given rows, without copying them */
  public static DoubleMatrix2D noCopy(double[][] data) {
    return new DoubleMatrix2D(data, false);
  }

  public int getNumberOfRows() {
    return _data.length;
  }

  public int getNumberOfColumns() {
    return _data.length == 0 ? 0 : _data[0].length;
  }

  /** @return the entry at {row, column} */
  public double getEntry(int... index) {
    return _data[index[0]][index[1]];
  }
}
