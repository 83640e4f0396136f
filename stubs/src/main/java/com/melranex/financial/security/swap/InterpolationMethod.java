// Stand-in for the missing platform: how an inflation leg reads its index between monthly fixings.
package com.melranex.financial.security.swap;

/**
 * How the price index of a reference date is taken from the monthly values.
 */
public enum InterpolationMethod {
  /** The value of the reference month. */
  NONE,
  /** Linear between the values of the reference month and the next. */
  MONTH_START_LINEAR
}
