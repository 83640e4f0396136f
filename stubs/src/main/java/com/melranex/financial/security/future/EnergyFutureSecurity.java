// Stand-in for the missing platform: an energy future security; only visited.
package com.melranex.financial.security.future;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An energy future security. */
public class EnergyFutureSecurity extends FutureSecurity {

  static {
    FieldBean.register(EnergyFutureSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitEnergyFutureSecurity(this);
  }
}
