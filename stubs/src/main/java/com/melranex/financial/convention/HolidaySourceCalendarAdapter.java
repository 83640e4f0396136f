// Stand-in for the missing platform: a calendar over a holiday source.
package com.melranex.financial.convention;

import java.util.Arrays;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

import com.google.common.collect.ImmutableList;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.core.holiday.HolidayType;
import com.melranex.core.region.Region;
import com.melranex.financial.convention.calendar.Calendar;
import com.melranex.id.ExternalId;

/**
 * A calendar whose working days are the weekdays that none of its holiday calendars lists: the bank holidays of a
 * region (each id of its bundle), or the named (custom) calendars given by id.
 */
public class HolidaySourceCalendarAdapter implements Calendar {

  private final HolidaySource _holidaySource;
  private final HolidayType _type;
  private final ImmutableList<ExternalId> _ids;

  public HolidaySourceCalendarAdapter(HolidaySource holidaySource, Region region) {
    _holidaySource = holidaySource;
    _type = HolidayType.BANK;
    _ids = ImmutableList.copyOf(region.getExternalIdBundle().getExternalIds());
  }

  public HolidaySourceCalendarAdapter(HolidaySource holidaySource, ExternalId... calendarIds) {
    _holidaySource = holidaySource;
    _type = HolidayType.CUSTOM;
    _ids = ImmutableList.copyOf(Arrays.asList(calendarIds));
  }

  @Override
  public boolean isWorkingDay(LocalDate date) {
    if (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
      return false;
    }
    for (ExternalId id : _ids) {
      if (_holidaySource.isHoliday(date, _type, id)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String toString() {
    return "HolidaySourceCalendarAdapter" + _ids;
  }
}
