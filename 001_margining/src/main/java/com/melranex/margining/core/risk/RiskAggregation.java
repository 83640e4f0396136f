package com.melranex.margining.core.risk;

import java.util.Collection;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.math.stat.StatUtils;

/**
 * Represents a set of standard aggregation methodologies for risk metrics.
 */
public enum RiskAggregation {

  /**
   * Take the minimum.
   */
  MIN {
    @Override
    public double apply(double... values) {
      return StatUtils.min(values);
    }
  },

  /**
   * Take the maximum.
   */
  MAX {
    @Override
    public double apply(double... values) {
      return StatUtils.max(values);
    }
  },

  /**
   * Take the average.
   */
  AVG {
    @Override
    public double apply(double... values) {
      return StatUtils.mean(values);
    }
  },

  /**
   * Take the sum.
   */
  SUM {
    @Override
    public double apply(double... values) {
      return StatUtils.sum(values);
    }
  };

  /**
   * Applies the aggregation methodology to the input values.
   *
   * @param values  the values to aggregate
   * @return the aggregated value
   */
  public abstract double apply(double... values);

  /**
   * Applies the aggregation methodology to the input values.
   *
   * @param values  the values to aggregate
   * @return the aggregated value
   */
  public double apply(Collection<Double> values) {
    // Unboxes to a primitive array for the StatUtils calls. A null element in the collection makes
    // toPrimitive throw NullPointerException.
    return apply(ArrayUtils.toPrimitive(values.toArray(new Double[values.size()])));
  }
}
