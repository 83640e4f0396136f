// Stand-in for the missing platform: reads credit curve data from a named snapshot.
package com.melranex.sesame.credit.curve;

import com.melranex.financial.analytics.isda.credit.CreditCurveData;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;
import com.melranex.sesame.Environment;
import com.melranex.sesame.marketdata.CreditCurveDataId;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.Result;

/**
 * Reads credit curve data from the named credit curve snapshot in the market data.
 */
public class DefaultCreditCurveDataProviderFn implements CreditCurveDataProviderFn {

  private final String _creditCurveDataName;

  /**
   * @param creditCurveDataName  the name of the credit curve snapshot
   */
  public DefaultCreditCurveDataProviderFn(String creditCurveDataName) {
    _creditCurveDataName = ArgumentChecker.notNull(creditCurveDataName, "creditCurveDataName");
  }

  @Override
  public Result<CreditCurveData> retrieveCreditCurveData(Environment env, CreditCurveDataKey key) {
    return env.getMarketData(CreditCurveDataId.of(_creditCurveDataName, key));
  }
}
