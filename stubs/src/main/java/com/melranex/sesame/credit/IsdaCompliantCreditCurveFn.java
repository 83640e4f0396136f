// Stand-in for the missing platform: builds the ISDA credit curve of a curve key.
package com.melranex.sesame.credit;

import com.melranex.analytics.financial.credit.isdastandardmodel.IsdaCompliantCreditCurve;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;
import com.melranex.sesame.Environment;
import com.melranex.util.result.Result;

/**
 * Builds the credit curve of a curve key, calibrated with the standard CDS model.
 */
public interface IsdaCompliantCreditCurveFn {

  /**
   * @param env  the environment
   * @param key  the curve key
   * @return the calibrated curve, or a failure if its data or yield curve is missing
   */
  Result<IsdaCompliantCreditCurve> buildIsdaCompliantCreditCurve(Environment env, CreditCurveDataKey key);
}
