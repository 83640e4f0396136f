// Stand-in for the missing platform: converts legacy CDSs into the terms of the standard CDS model.
package com.melranex.sesame.credit.converter;

import com.melranex.analytics.financial.credit.isdastandardmodel.CdsTerms;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.financial.security.credit.LegacyCDSSecurity;
import com.melranex.util.ArgumentChecker;

/**
 * Converts legacy CDS securities into the terms of the standard CDS model: quarterly coupons
 * (Actual/360) laid back from the maturity, on unadjusted dates; the holiday calendars are carried only.
 */
public class DefaultLegacyCdsConverterFn implements LegacyCdsConverterFn {

  private final HolidaySource _holidaySource;

  /**
   * @param holidaySource  the holidays of the CDS calendars
   */
  public DefaultLegacyCdsConverterFn(HolidaySource holidaySource) {
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
  }

  @Override
  public CdsTerms toCdsTerms(LegacyCDSSecurity security) {
    return DefaultStandardCdsConverterFn.standardTerms(security);
  }
}
