// Stand-in for the missing platform: converts index CDSs using holiday calendars.
package com.melranex.sesame.credit.converter;

import com.melranex.core.holiday.HolidaySource;
import com.melranex.util.ArgumentChecker;

/**
 * Converts index CDS securities into the terms of the standard CDS model, with holiday calendars.
 */
public class DefaultIndexCdsConverterFn implements IndexCdsConverterFn {

  private final HolidaySource _holidaySource;

  /**
   * @param holidaySource  the holidays of the CDS calendars
   */
  public DefaultIndexCdsConverterFn(HolidaySource holidaySource) {
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
  }
}
