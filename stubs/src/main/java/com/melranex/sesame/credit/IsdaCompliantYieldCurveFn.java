// Stand-in for the missing platform: supplies the ISDA yield curve of a currency.
package com.melranex.sesame.credit;

import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.sesame.Environment;
import com.melranex.util.money.Currency;
import com.melranex.util.result.Result;

/**
 * Supplies the yield curve of a currency in the form of the standard CDS model.
 */
public interface IsdaCompliantYieldCurveFn {

  /**
   * @param env  the environment
   * @param currency  the currency
   * @return the curve discounting in that currency, or a failure if there is none
   */
  Result<YieldAndDiscountCurve> buildIsdaCompliantCurve(Environment env, Currency currency);
}
