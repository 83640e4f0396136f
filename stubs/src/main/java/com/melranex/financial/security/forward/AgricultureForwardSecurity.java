// Stand-in for the missing platform: an agriculture forward security; only visited.
package com.melranex.financial.security.forward;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An agriculture forward security. */
public class AgricultureForwardSecurity extends CommodityForwardSecurity {

  static {
    FieldBean.register(AgricultureForwardSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitAgricultureForwardSecurity(this);
  }
}
