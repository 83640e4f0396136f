// Stand-in for the missing platform: reads credit curve data from a named snapshot.
package com.melranex.sesame.credit.curve;

import com.melranex.util.ArgumentChecker;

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
}
