// Stand-in for the missing platform: identifies the data of a credit curve in a named snapshot.
package com.melranex.sesame.marketdata;

import com.melranex.financial.analytics.isda.credit.CreditCurveData;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;

/**
 * Identifies the {@link CreditCurveData} of a curve key in a named credit curve snapshot.
 */
public final class CreditCurveDataId extends MarketDataId<CreditCurveData> {

  private CreditCurveDataId(String name, CreditCurveDataKey key) {
    super(name, key);
  }

  /**
   * @param name  the snapshot name
   * @param key  the curve key
   * @return the id
   */
  public static CreditCurveDataId of(String name, CreditCurveDataKey key) {
    return new CreditCurveDataId(name, key);
  }
}
