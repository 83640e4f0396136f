// Stand-in for the missing platform: read access to holiday calendars.
package com.melranex.core.holiday;

import com.melranex.id.ExternalId;

import org.threeten.bp.LocalDate;

/**
 * Source of holiday calendars. Only listed holidays count here; weekends are left to the calendars built on it.
 */
public interface HolidaySource {

  /**
   * @param date  the date
   * @param type  the calendar type
   * @param id  the calendar or region identifier
   * @return true if the calendar of that type and identifier lists the date; false if there is no such calendar
   */
  boolean isHoliday(LocalDate date, HolidayType type, ExternalId id);
}
