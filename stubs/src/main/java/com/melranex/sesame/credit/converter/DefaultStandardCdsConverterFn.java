// Stand-in for the missing platform: converts standard CDSs into the terms of the standard CDS model.
package com.melranex.sesame.credit.converter;

import com.melranex.analytics.financial.credit.isdastandardmodel.CdsTerms;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.financial.convention.daycount.DayCounts;
import com.melranex.financial.security.credit.AbstractCreditDefaultSwapSecurity;
import com.melranex.financial.security.credit.StandardCDSSecurity;
import com.melranex.util.ArgumentChecker;

import org.threeten.bp.Period;

/**
 * Converts standard CDS securities into the terms of the standard CDS model: quarterly coupons
 * (Actual/360) laid back from the maturity, on unadjusted dates; the holiday calendars are carried only.
 */
public class DefaultStandardCdsConverterFn implements StandardCdsConverterFn {

  private final HolidaySource _holidaySource;

  /**
   * @param holidaySource  the holidays of the CDS calendars
   */
  public DefaultStandardCdsConverterFn(HolidaySource holidaySource) {
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
  }

  @Override
  public CdsTerms toCdsTerms(StandardCDSSecurity security) {
    return standardTerms(security);
  }

  /** The terms of a CDS in the standard conventions, as all the converters give them. */
  static CdsTerms standardTerms(AbstractCreditDefaultSwapSecurity security) {
    return CdsTerms.of(security.getCurrency(), security.isBuyProtection() ? security.getNotional() : -security.getNotional(),
        security.getCoupon(), security.getStartDate(), security.getMaturityDate(), Period.ofMonths(3), DayCounts.ACT_360);
  }
}
