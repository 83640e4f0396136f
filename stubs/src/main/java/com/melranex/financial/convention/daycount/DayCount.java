// Stand-in for the missing platform: a day-count convention.
package com.melranex.financial.convention.daycount;

import org.joda.convert.FromStringFactory;
import org.joda.convert.ToString;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;

/**
 * A day-count convention: the year fraction between two dates. Written as its name, e.g. "Actual/360".
 */
@FromStringFactory(factory = DayCounts.class)
public interface DayCount {

  /**
   * @return the name, e.g. "Actual/360"
   */
  @ToString
  String getName();

  /**
   * @param firstDate  the start date
   * @param secondDate  the end date
   * @return the year fraction from the first date to the second
   */
  double getDayCountFraction(LocalDate firstDate, LocalDate secondDate);

  /**
   * @param firstDate  the start date-time; only its date is used
   * @param secondDate  the end date-time; only its date is used
   * @return the year fraction from the first date to the second
   */
  default double getDayCountFraction(ZonedDateTime firstDate, ZonedDateTime secondDate) {
    return getDayCountFraction(firstDate.toLocalDate(), secondDate.toLocalDate());
  }
}
