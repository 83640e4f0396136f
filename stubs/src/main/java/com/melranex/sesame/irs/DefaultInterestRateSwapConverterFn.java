// Stand-in for the missing platform: converts interest rate swaps using conventions and holidays.
package com.melranex.sesame.irs;

import com.melranex.core.convention.ConventionSource;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.util.ArgumentChecker;

/**
 * Converts interest rate swaps into their pricing form, with index conventions and holiday calendars.
 */
public class DefaultInterestRateSwapConverterFn implements InterestRateSwapConverterFn {

  private final ConventionSource _conventionSource;
  private final HolidaySource _holidaySource;

  /**
   * @param conventionSource  the conventions of the floating indices
   * @param holidaySource  the holidays of the leg calendars
   */
  public DefaultInterestRateSwapConverterFn(ConventionSource conventionSource, HolidaySource holidaySource) {
    _conventionSource = ArgumentChecker.notNull(conventionSource, "conventionSource");
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
  }
}
