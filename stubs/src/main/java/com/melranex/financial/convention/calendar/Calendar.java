// Stand-in for the missing platform: a working-day calendar.
package com.melranex.financial.convention.calendar;

import org.threeten.bp.LocalDate;

/**
 * A calendar of working days.
 */
public interface Calendar {

  /**
   * @param date  the date
   * @return true if the date is a working day
   */
  boolean isWorkingDay(LocalDate date);
}
