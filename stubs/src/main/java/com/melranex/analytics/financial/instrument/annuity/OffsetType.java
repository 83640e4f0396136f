// Stand-in for the missing platform: kinds of date offsets.
package com.melranex.analytics.financial.instrument.annuity;

/**
 * Whether a date offset counts business days or calendar days.
 */
public enum OffsetType {
  /** The offset counts business days. */
  BUSINESS,
  /** The offset counts calendar days. */
  CALENDAR
}
