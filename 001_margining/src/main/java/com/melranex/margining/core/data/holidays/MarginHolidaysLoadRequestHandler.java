/*
 * Turns a holidays load request into holiday records and stores them. Each calendar name in the
 * request's multimap becomes one custom holiday keyed by an ISDA holiday id and holding all of
 * that name's dates. Each calendar's dates are then merged into a bank holiday for the region
 * named by the first two characters of the calendar name. Both maps are merged into one map and
 * written to the in-memory store with a single putAll.
 */
package com.melranex.margining.core.data.holidays;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Maps;
import com.melranex.core.holiday.Holiday;
import com.melranex.core.holiday.HolidayType;
import com.melranex.core.holiday.impl.SimpleHoliday;
import com.melranex.core.id.ExternalSchemes;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.data.MarginDataRequestHandler;
import com.melranex.master.holiday.impl.SimpleInMemoryHolidayStore;
import com.melranex.util.ArgumentChecker;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;

/**
 * Request handler for handling holidays.
 * Requires a holiday master.
 */
public class MarginHolidaysLoadRequestHandler implements MarginDataRequestHandler<MarginHolidaysLoadRequest> {

  private static final Logger s_logger = LoggerFactory.getLogger(MarginHolidaysLoadRequestHandler.class);

  /**
   * The holiday master, see {@link com.melranex.master.holiday.HolidayMaster}.
   */
  private final SimpleInMemoryHolidayStore _holidayMaster;

  /**
   * Constructor.
   * @param holidayMaster The holiday master, not null
   */
  @Inject
  public MarginHolidaysLoadRequestHandler(SimpleInMemoryHolidayStore holidayMaster) {
    _holidayMaster = ArgumentChecker.notNull(holidayMaster, "holidayMaster");
  }

  @Override
  public Class<MarginHolidaysLoadRequest> getRequestType() {
    return MarginHolidaysLoadRequest.class;
  }

  @Override
  public void handle(MarginHolidaysLoadRequest request) {
    ImmutableMultimap<String, LocalDate> dates = request.getHolidays();
    ImmutableMap<ExternalId, SimpleHoliday> calendarHolidays = buildCalendarHolidayMap(dates);
    // The region map is derived from the finished calendar maps, so the calendar step must run
    // first.
    ImmutableMap<ExternalId, SimpleHoliday> regionHolidays = buildRegionHolidayMap(calendarHolidays);
    Map<ExternalId, Holiday> calendarAndRegionHolidays = Maps.newHashMap();
    calendarAndRegionHolidays.putAll(calendarHolidays);
    // Region entries are put second, so any region id equal to a calendar id replaces that
    // calendar entry.
    calendarAndRegionHolidays.putAll(regionHolidays);
    _holidayMaster.putAll(calendarAndRegionHolidays);
  }

  /**
   * Only the type and the id are set here; callers add the dates afterwards.
   */
  private SimpleHoliday buildHoliday(ExternalId externalId, HolidayType type) {
    SimpleHoliday holiday = new SimpleHoliday();
    holiday.setType(type);
    holiday.setRegionExternalId(externalId);
    return holiday;
  }

  private ImmutableMap<ExternalId, SimpleHoliday> buildCalendarHolidayMap(ImmutableMultimap<String, LocalDate> dates) {
    Map<ExternalId, SimpleHoliday> holidays = new HashMap<>();
    for (Map.Entry<String, LocalDate> holiday : dates.entries()) {
      String calendarName = holiday.getKey();
      ExternalId calendarId = ExternalSchemes.isdaHoliday(calendarName);
      // The first date seen for a calendar creates its holiday, and later dates append to that
      // same object. For example, entries ("GBLO", d1) and ("GBLO", d2) give one holiday with two
      // dates.
      if (!holidays.containsKey(calendarId)) {
        s_logger.debug("Adding calendar {}", calendarName);
        holidays.put(calendarId, buildHoliday(calendarId, HolidayType.CUSTOM));
      }

      holidays.get(calendarId).addHolidayDate(holiday.getValue());
    }
    return ImmutableMap.copyOf(holidays);
  }

  private ImmutableMap<ExternalId, SimpleHoliday> buildRegionHolidayMap(
      ImmutableMap<ExternalId, SimpleHoliday> calendarHolidayMap) {
    Map<ExternalId, SimpleHoliday> regionHolidays = new HashMap<>();
    for (Map.Entry<ExternalId, SimpleHoliday> holiday : calendarHolidayMap.entrySet()) {
      String calendarName = holiday.getKey().getValue();
      // The region code is the first two characters of the calendar id's value, so "GBLO" gives
      // "GB". A name shorter than two characters makes substring throw.
      String regionCode = calendarName.substring(0, 2);
      ExternalId regionId = ExternalSchemes.financialRegionId(regionCode);
      SimpleHoliday calendarHoliday = holiday.getValue();
      SimpleHoliday regionHoliday = buildHoliday(regionId, HolidayType.BANK);
      s_logger.debug("Adding region calendar {}", regionCode);
      // A fresh region holiday is built on every pass but kept only for the first calendar with
      // that prefix. For example, "USNY" and "USGS" both add their dates to one "US" holiday.
      if (!regionHolidays.containsKey(regionId)) {
        regionHolidays.put(regionId, regionHoliday);
      }
      regionHolidays.get(regionId).addHolidayDates(calendarHoliday.getHolidayDates());
    }
    return ImmutableMap.copyOf(regionHolidays);
  }
}
