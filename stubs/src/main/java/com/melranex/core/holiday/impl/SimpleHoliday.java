// Stand-in for the missing platform: a mutable holiday calendar.
package com.melranex.core.holiday.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import com.melranex.core.holiday.Holiday;
import com.melranex.core.holiday.HolidayType;
import com.melranex.id.ExternalId;

import org.threeten.bp.LocalDate;

/**
 * A mutable holiday calendar for a region or named calendar.
 */
public class SimpleHoliday implements Holiday {

  private HolidayType _type;
  private ExternalId _regionExternalId;
  private final SortedSet<LocalDate> _holidayDates = new TreeSet<>();

  @Override
  public HolidayType getType() {
    return _type;
  }

  public void setType(HolidayType type) {
    _type = type;
  }

  public void setRegionExternalId(ExternalId regionExternalId) {
    _regionExternalId = regionExternalId;
  }

  /** @return the dates in order, not modifiable */
  @Override
  public SortedSet<LocalDate> getHolidayDates() {
    return Collections.unmodifiableSortedSet(_holidayDates);
  }

  public void addHolidayDate(LocalDate date) {
    _holidayDates.add(date);
  }

  public void addHolidayDates(Collection<LocalDate> dates) {
    _holidayDates.addAll(dates);
  }

  @Override
  public String toString() {
    return "Holiday[" + _type + ", " + _regionExternalId + ", " + _holidayDates.size() + " dates]";
  }
}
