// Stand-in for the missing platform: a business-day convention.
package com.melranex.financial.convention.businessday;

import org.joda.convert.FromStringFactory;
import org.joda.convert.ToString;
import org.threeten.bp.LocalDate;

import com.melranex.financial.convention.calendar.Calendar;

/**
 * How a date that is not a working day is moved to one. Written as its name, e.g. "Modified Following".
 */
@FromStringFactory(factory = BusinessDayConventions.class)
public interface BusinessDayConvention {

  /**
   * @return the name, e.g. "Modified Following"
   */
  @ToString
  String getName();

  /**
   * @param workingDayCalendar  the calendar of working days
   * @param date  the date to adjust
   * @return the adjusted date
   */
  LocalDate adjustDate(Calendar workingDayCalendar, LocalDate date);
}
