// Stand-in for the missing platform: the base of the commodity forward types.
package com.melranex.financial.security.forward;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;

/**
 * A commodity forward.
 */
public abstract class CommodityForwardSecurity extends FinancialSecurity {

  private Expiry _expiry;

  public Expiry getExpiry() {
    return _expiry;
  }
}
