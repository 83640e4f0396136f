// Stand-in for the missing platform: supplies credit curve data by curve key.
package com.melranex.sesame.credit.curve;

import com.melranex.financial.analytics.isda.credit.CreditCurveData;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;
import com.melranex.sesame.Environment;
import com.melranex.util.result.Result;

/**
 * Supplies the credit curve data (quotes and conventions) of a curve key.
 */
public interface CreditCurveDataProviderFn {

  /**
   * @param env  the environment
   * @param key  the curve key
   * @return the curve data, or a failure if there is none
   */
  Result<CreditCurveData> retrieveCreditCurveData(Environment env, CreditCurveDataKey key);
}
