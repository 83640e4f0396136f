// Stand-in for the missing platform: a labelled matrix of doubles.
package com.melranex.financial.analytics;

import java.io.Serializable;

import com.melranex.util.ArgumentChecker;

/**
 * A matrix of values whose columns (x) and rows (y) have numeric keys and labels; {@code getValues()[y][x]}.
 */
public class DoubleLabelledMatrix2D implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Double[] _xKeys;
  private final Object[] _xLabels;
  private final Double[] _yKeys;
  private final Object[] _yLabels;
  private final double[][] _values;

  public DoubleLabelledMatrix2D(Double[] xKeys, Object[] xLabels, Double[] yKeys, Object[] yLabels, double[][] values) {
    _xKeys = ArgumentChecker.notNull(xKeys, "xKeys");
    _xLabels = ArgumentChecker.notNull(xLabels, "xLabels");
    _yKeys = ArgumentChecker.notNull(yKeys, "yKeys");
    _yLabels = ArgumentChecker.notNull(yLabels, "yLabels");
    _values = ArgumentChecker.notNull(values, "values");
  }

  public Double[] getXKeys() {
    return _xKeys;
  }

  public Object[] getXLabels() {
    return _xLabels;
  }

  public double[][] getValues() {
    return _values;
  }
}
