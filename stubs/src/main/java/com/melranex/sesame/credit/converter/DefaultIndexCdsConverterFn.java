// Stand-in for the missing platform: converts index CDSs into the terms of the standard CDS model.
package com.melranex.sesame.credit.converter;

import com.melranex.analytics.financial.credit.isdastandardmodel.CdsTerms;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.financial.security.credit.IndexCDSSecurity;
import com.melranex.util.ArgumentChecker;

/**
 * Converts index CDS securities into the terms of the standard CDS model: quarterly coupons
 * (Actual/360) laid back from the maturity, on unadjusted dates; the holiday calendars are carried only.
 */
public class DefaultIndexCdsConverterFn implements IndexCdsConverterFn {

  private final HolidaySource _holidaySource;

  /**
   * @param holidaySource  the holidays of the CDS calendars
   */
  public DefaultIndexCdsConverterFn(HolidaySource holidaySource) {
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
  }

  @Override
  public CdsTerms toCdsTerms(IndexCDSSecurity security) {
    return DefaultStandardCdsConverterFn.standardTerms(security);
  }
}
