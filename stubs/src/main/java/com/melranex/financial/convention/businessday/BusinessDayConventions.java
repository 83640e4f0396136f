// Stand-in for the missing platform: the standard business-day conventions.
package com.melranex.financial.convention.businessday;

import org.joda.convert.FromString;
import org.threeten.bp.LocalDate;

import com.melranex.financial.convention.calendar.Calendar;

/**
 * The standard business-day conventions, and lookup by name.
 */
public final class BusinessDayConventions {

  /** The next working day. */
  public static final BusinessDayConvention FOLLOWING = Standard.FOLLOWING;
  /** The next working day, unless that is in the next month, then the previous working day. */
  public static final BusinessDayConvention MODIFIED_FOLLOWING = Standard.MODIFIED_FOLLOWING;
  /** The previous working day. */
  public static final BusinessDayConvention PRECEDING = Standard.PRECEDING;
  /** The previous working day, unless that is in the previous month, then the next working day. */
  public static final BusinessDayConvention MODIFIED_PRECEDING = Standard.MODIFIED_PRECEDING;
  /** No adjustment. */
  public static final BusinessDayConvention NONE = Standard.NONE;

  private BusinessDayConventions() {
  }

  /**
   * @param name  the name, e.g. "Modified Following", case-insensitive
   * @return the convention
   * @throws IllegalArgumentException if unknown
   */
  @FromString
  public static BusinessDayConvention of(String name) {
    for (Standard convention : Standard.values()) {
      if (convention.getName().equalsIgnoreCase(name)) {
        return convention;
      }
    }
    throw new IllegalArgumentException("Unknown business day convention: " + name);
  }

  private enum Standard implements BusinessDayConvention {
    FOLLOWING("Following"),
    MODIFIED_FOLLOWING("Modified Following"),
    PRECEDING("Preceding"),
    MODIFIED_PRECEDING("Modified Preceding"),
    NONE("None");

    private final String _name;

    Standard(String name) {
      _name = name;
    }

    @Override
    public String getName() {
      return _name;
    }

    @Override
    public LocalDate adjustDate(Calendar calendar, LocalDate date) {
      switch (this) {
        case FOLLOWING:
          return roll(calendar, date, 1);
        case PRECEDING:
          return roll(calendar, date, -1);
        case MODIFIED_FOLLOWING: {
          LocalDate adjusted = roll(calendar, date, 1);
          return adjusted.getMonth() == date.getMonth() ? adjusted : roll(calendar, date, -1);
        }
        case MODIFIED_PRECEDING: {
          LocalDate adjusted = roll(calendar, date, -1);
          return adjusted.getMonth() == date.getMonth() ? adjusted : roll(calendar, date, 1);
        }
        default:
          return date;
      }
    }

    private static LocalDate roll(Calendar calendar, LocalDate date, int step) {
      LocalDate result = date;
      while (!calendar.isWorkingDay(result)) {
        result = result.plusDays(step);
      }
      return result;
    }

    @Override
    public String toString() {
      return _name;
    }
  }
}
