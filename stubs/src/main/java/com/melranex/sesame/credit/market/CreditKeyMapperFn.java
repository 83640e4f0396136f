// Stand-in for the missing platform: maps a CDS to the key of its credit curve.
package com.melranex.sesame.credit.market;

import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;
import com.melranex.financial.security.credit.AbstractCreditDefaultSwapSecurity;

/**
 * Maps a CDS to the key of its credit curve data.
 */
public interface CreditKeyMapperFn {

  /**
   * @param security  the CDS
   * @return the key of its credit curve
   */
  CreditCurveDataKey getMapping(AbstractCreditDefaultSwapSecurity security);
}
