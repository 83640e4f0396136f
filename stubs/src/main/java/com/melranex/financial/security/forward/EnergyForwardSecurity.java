// Stand-in for the missing platform: an energy forward security; only visited.
package com.melranex.financial.security.forward;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An energy forward security. */
public class EnergyForwardSecurity extends CommodityForwardSecurity {

  static {
    FieldBean.register(EnergyForwardSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitEnergyForwardSecurity(this);
  }
}
