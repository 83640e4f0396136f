// Stand-in for the missing platform: summing of result values.
package com.melranex.financial.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sums result values of the same kind.
 */
public final class SumUtils {

  private SumUtils() {
  }

  /**
   * Sums two values. Labelled vectors are summed by key: the result holds every key of either, in key order, and a
   * key keeps the label the first vector gives it.
   *
   * @param currentTotal  the running total, a {@link DoubleLabelledMatrix1D}
   * @param value  the value to add, a {@link DoubleLabelledMatrix1D}
   * @param valueName  the name of the value, for the error message
   * @return the sum
   * @throws IllegalArgumentException if the values cannot be summed
   */
  public static Object addValue(Object currentTotal, Object value, String valueName) {
    if (!(currentTotal instanceof DoubleLabelledMatrix1D && value instanceof DoubleLabelledMatrix1D)) {
      throw new IllegalArgumentException("Cannot sum values of " + valueName + ": " + currentTotal + ", " + value);
    }
    Map<Double, Object> labels = new TreeMap<>();
    Map<Double, Double> sums = new TreeMap<>();
    for (DoubleLabelledMatrix1D matrix : new DoubleLabelledMatrix1D[] {(DoubleLabelledMatrix1D) currentTotal, (DoubleLabelledMatrix1D) value}) {
      for (int i = 0; i < matrix.size(); i++) {
        labels.putIfAbsent(matrix.getKeys()[i], matrix.getLabels()[i]);
        sums.merge(matrix.getKeys()[i], matrix.getValues()[i], Double::sum);
      }
    }
    List<Double> keys = new ArrayList<>(sums.keySet());
    double[] values = new double[keys.size()];
    for (int i = 0; i < values.length; i++) {
      values[i] = sums.get(keys.get(i));
    }
    return new DoubleLabelledMatrix1D(keys.toArray(new Double[0]), labels.values().toArray(), values);
  }
}
