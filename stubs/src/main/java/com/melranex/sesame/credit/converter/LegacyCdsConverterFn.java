// Stand-in for the missing platform: converts legacy CDSs into the standard CDS model.
package com.melranex.sesame.credit.converter;

import com.melranex.analytics.financial.credit.isdastandardmodel.CdsTerms;
import com.melranex.financial.security.credit.LegacyCDSSecurity;

/**
 * Converts legacy CDS securities into the terms of the standard CDS model.
 */
public interface LegacyCdsConverterFn {

  /**
   * @param security  the CDS
   * @return its terms in the standard CDS model
   */
  CdsTerms toCdsTerms(LegacyCDSSecurity security);
}
