// Stand-in for the missing platform: converts inflation swaps using holidays.
package com.melranex.sesame.inflation;

import com.melranex.core.holiday.HolidaySource;
import com.melranex.util.ArgumentChecker;

/**
 * Converts inflation swaps into their pricing form, with holiday calendars.
 */
public class DefaultInflationSwapConverterFn implements InflationSwapConverterFn {

  private final HolidaySource _holidaySource;

  /**
   * @param holidaySource  the holidays of the leg calendars
   */
  public DefaultInflationSwapConverterFn(HolidaySource holidaySource) {
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
  }
}
