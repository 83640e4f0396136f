// Stand-in for the missing platform: the kind of a market-data shift.
package com.melranex.analytics;

/**
 * How a shift amount applies to a value: as a relative change or an absolute change.
 */
public enum ShiftType {
  /** The shift is a proportion of the value: v * (1 + shift). */
  RELATIVE,
  /** The shift is added to the value: v + shift. */
  ABSOLUTE
}
