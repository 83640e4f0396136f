// Stand-in for the missing platform: the in-memory store of holiday calendars.
package com.melranex.master.holiday.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.melranex.core.holiday.Holiday;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.core.holiday.HolidayType;
import com.melranex.core.region.Region;
import com.melranex.core.region.RegionSource;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;

import org.threeten.bp.LocalDate;

/**
 * In-memory store of holiday calendars keyed by calendar or region identifier. It is the {@link HolidaySource}
 * over them, and the {@link RegionSource} of the regions whose bank holidays it holds.
 */
public class SimpleInMemoryHolidayStore implements HolidaySource, RegionSource {

  private final Map<ExternalId, Holiday> _holidays = new ConcurrentHashMap<>();

  /**
   * Stores calendars, replacing those stored under the same identifiers.
   *
   * @param holidays  the calendars by identifier
   */
  public void putAll(Map<ExternalId, Holiday> holidays) {
    _holidays.putAll(holidays);
  }

  @Override
  public boolean isHoliday(LocalDate date, HolidayType type, ExternalId id) {
    Holiday holiday = _holidays.get(id);
    return holiday != null && holiday.getType() == type && holiday.getHolidayDates().contains(date);
  }

  @Override
  public Collection<Region> get(ExternalIdBundle bundle) {
    List<Region> regions = new ArrayList<>();
    for (ExternalId id : bundle.getExternalIds()) {
      Holiday holiday = _holidays.get(id);
      if (holiday != null && holiday.getType() == HolidayType.BANK) {
        regions.add(new Region(id.toBundle()));
      }
    }
    return regions;
  }
}
