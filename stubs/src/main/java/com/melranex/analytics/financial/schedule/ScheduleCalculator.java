// Stand-in for the missing platform: business-day date arithmetic.
package com.melranex.analytics.financial.schedule;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;

import com.melranex.financial.convention.calendar.Calendar;

/**
 * Date arithmetic over a holiday calendar.
 */
public final class ScheduleCalculator {

  private ScheduleCalculator() {
  }

  /**
   * Moves a date by a number of good business days: forward if positive, backward if negative.
   * With zero, a non-business date moves forward to the next business day.
   * @param date  the start date
   * @param shiftDays  the number of business days to move
   * @param calendar  the calendar of business days
   * @return the adjusted date
   */
  public static LocalDate getAdjustedDate(LocalDate date, int shiftDays, Calendar calendar) {
    LocalDate result = date;
    if (shiftDays == 0) {
      while (!calendar.isWorkingDay(result)) {
        result = result.plusDays(1);
      }
      return result;
    }
    int step = shiftDays > 0 ? 1 : -1;
    for (int moved = 0; moved != shiftDays; ) {
      result = result.plusDays(step);
      if (calendar.isWorkingDay(result)) {
        moved += step;
      }
    }
    return result;
  }

  /**
   * As {@link #getAdjustedDate(LocalDate, int, Calendar)}, keeping the time of day and zone.
   */
  public static ZonedDateTime getAdjustedDate(ZonedDateTime date, int shiftDays, Calendar calendar) {
    return date.with(getAdjustedDate(date.toLocalDate(), shiftDays, calendar));
  }
}
