// Stand-in for the missing platform: calibrates ISDA credit curves to standard CDS quotes.
package com.melranex.sesame.credit;

import com.melranex.analytics.financial.credit.isdastandardmodel.IsdaCompliantCreditCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.financial.analytics.isda.credit.CreditCurveData;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;
import com.melranex.sesame.Environment;
import com.melranex.sesame.credit.curve.CreditCurveDataProviderFn;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.Result;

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

  @Override
  public Result<IsdaCompliantCreditCurve> buildIsdaCompliantCreditCurve(Environment env, CreditCurveDataKey key) {
    Result<CreditCurveData> data = _creditCurveDataProviderFn.retrieveCreditCurveData(env, key);
    Result<YieldAndDiscountCurve> yieldCurve = _yieldCurveFn.buildIsdaCompliantCurve(env, key.getCurrency());
    return data.combineWith(yieldCurve, (curveData, curve) ->
        Result.success(IsdaCompliantCreditCurve.calibrate(key, env.getValuationDate(), curveData, curve)));
  }
}
