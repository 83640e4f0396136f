// Stand-in for the missing platform: calibrates ISDA credit curves to standard CDS quotes.
package com.melranex.sesame.credit;

import com.melranex.core.holiday.HolidaySource;
import com.melranex.sesame.credit.curve.CreditCurveDataProviderFn;
import com.melranex.util.ArgumentChecker;

/**
 * Calibrates credit curves to the quotes of the curve data, against the ISDA yield curve of the currency.
 */
public class StandardIsdaCompliantCreditCurveFn implements IsdaCompliantCreditCurveFn {

  private final CreditCurveDataProviderFn _creditCurveDataProviderFn;
  private final IsdaCompliantYieldCurveFn _yieldCurveFn;
  private final HolidaySource _holidaySource;

  /**
   * @param creditCurveDataProviderFn  supplies the curve data
   * @param yieldCurveFn  supplies the yield curve
   * @param holidaySource  the holidays of the CDS calendars
   */
  public StandardIsdaCompliantCreditCurveFn(
      CreditCurveDataProviderFn creditCurveDataProviderFn, IsdaCompliantYieldCurveFn yieldCurveFn, HolidaySource holidaySource) {
    _creditCurveDataProviderFn = ArgumentChecker.notNull(creditCurveDataProviderFn, "creditCurveDataProviderFn");
    _yieldCurveFn = ArgumentChecker.notNull(yieldCurveFn, "yieldCurveFn");
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
  }
}
