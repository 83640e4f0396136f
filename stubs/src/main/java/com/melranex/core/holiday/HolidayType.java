// Stand-in for the missing platform: the kind of a holiday calendar.
package com.melranex.core.holiday;

/**
 * The kind of a holiday calendar.
 */
public enum HolidayType {
  /** A named calendar, e.g. an ISDA holiday code. */
  CUSTOM,
  /** The bank holidays of a region. */
  BANK
}
