// Stand-in for the missing platform: a holiday calendar.
package com.melranex.core.holiday;

import java.util.Collection;

import org.threeten.bp.LocalDate;

/**
 * A set of holiday dates of one type.
 */
public interface Holiday {

  HolidayType getType();

  Collection<LocalDate> getHolidayDates();
}
