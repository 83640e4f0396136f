// Stand-in for the missing platform: converts standard CDSs using holiday calendars.
package com.melranex.sesame.credit.converter;

import com.melranex.core.holiday.HolidaySource;
import com.melranex.util.ArgumentChecker;

/**
 * Converts standard CDS securities into the terms of the standard CDS model, with holiday calendars.
 */
public class DefaultStandardCdsConverterFn implements StandardCdsConverterFn {

  private final HolidaySource _holidaySource;

  /**
   * @param holidaySource  the holidays of the CDS calendars
   */
  public DefaultStandardCdsConverterFn(HolidaySource holidaySource) {
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
  }
}
