// Stand-in for the missing platform: a metal forward security; only visited.
package com.melranex.financial.security.forward;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A metal forward security. */
public class MetalForwardSecurity extends CommodityForwardSecurity {

  static {
    FieldBean.register(MetalForwardSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitMetalForwardSecurity(this);
  }
}
