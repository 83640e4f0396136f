// Stand-in for the missing platform: converts legacy CDSs using holiday calendars.
package com.melranex.sesame.credit.converter;

import com.melranex.core.holiday.HolidaySource;
import com.melranex.util.ArgumentChecker;

/**
 * Converts legacy CDS securities into the terms of the standard CDS model, with holiday calendars.
 */
public class DefaultLegacyCdsConverterFn implements LegacyCdsConverterFn {

  private final HolidaySource _holidaySource;

  /**
   * @param holidaySource  the holidays of the CDS calendars
   */
  public DefaultLegacyCdsConverterFn(HolidaySource holidaySource) {
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
  }
}
