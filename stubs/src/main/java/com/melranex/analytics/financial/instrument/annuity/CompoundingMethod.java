// Stand-in for the missing platform: compounding methods of swap leg coupons.
package com.melranex.analytics.financial.instrument.annuity;

/**
 * How sub-period coupons of a leg are compounded.
 */
public enum CompoundingMethod {
  /** No compounding. */
  NONE,
  /** Flat compounding: the spread is not compounded. */
  FLAT,
  /** Straight compounding: rate and spread are compounded. */
  STRAIGHT,
  /** Only the rate is compounded; the spread is added afterwards. */
  SPREAD_EXCLUSIVE
}
