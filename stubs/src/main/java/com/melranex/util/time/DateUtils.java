// Stand-in for the missing platform: date helpers.
package com.melranex.util.time;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;

/**
 * Date helpers.
 */
public final class DateUtils {

  /** Average days in a year, leap years included. */
  private static final double DAYS_PER_YEAR = 365.25;

  private DateUtils() {
  }

  /**
   * @param startDate  the start date
   * @param endDate  the end date
   * @return the difference in years, as days over 365.25; negative if the end is before the start
   */
  public static double getDifferenceInYears(LocalDate startDate, LocalDate endDate) {
    return (endDate.toEpochDay() - startDate.toEpochDay()) / DAYS_PER_YEAR;
  }

  /**
   * @return the start of the given day in UTC
   */
  public static ZonedDateTime getUTCDate(int year, int month, int day) {
    return LocalDate.of(year, month, day).atStartOfDay(ZoneOffset.UTC);
  }
}
