// Stand-in for the missing platform: a labelled vector of doubles.
package com.melranex.financial.analytics;

import java.io.Serializable;
import java.util.Arrays;

import com.melranex.util.ArgumentChecker;

/**
 * A vector of values, each with a numeric key and a label (e.g. key 3.0, label "10Y"), in the order given.
 * The arrays are held as given, not copied. Equal when keys, labels and values are equal.
 */
public class DoubleLabelledMatrix1D implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Double[] _keys;
  private final Object[] _labels;
  private final double[] _values;

  public DoubleLabelledMatrix1D(Double[] keys, Object[] labels, double[] values) {
    _keys = ArgumentChecker.notNull(keys, "keys");
    _labels = ArgumentChecker.notNull(labels, "labels");
    _values = ArgumentChecker.notNull(values, "values");
    ArgumentChecker.isTrue(keys.length == labels.length && keys.length == values.length,
        "Lengths differ: {} keys, {} labels, {} values", keys.length, labels.length, values.length);
  }

  public Double[] getKeys() {
    return _keys;
  }

  public Object[] getLabels() {
    return _labels;
  }

  public double[] getValues() {
    return _values;
  }

  public int size() {
    return _keys.length;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof DoubleLabelledMatrix1D)) {
      return false;
    }
    DoubleLabelledMatrix1D other = (DoubleLabelledMatrix1D) obj;
    return Arrays.equals(_keys, other._keys) && Arrays.equals(_labels, other._labels) && Arrays.equals(_values, other._values);
  }

  @Override
  public int hashCode() {
    return (Arrays.hashCode(_keys) * 31 + Arrays.hashCode(_labels)) * 31 + Arrays.hashCode(_values);
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder("DoubleLabelledMatrix1D[");
    for (int i = 0; i < _keys.length; i++) {
      buf.append(i == 0 ? "" : ", ").append(_labels[i]).append('=').append(_values[i]);
    }
    return buf.append(']').toString();
  }
}
