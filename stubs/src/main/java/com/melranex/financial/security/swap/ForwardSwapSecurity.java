// Stand-in for the missing platform: a forward swap security; only visited.
package com.melranex.financial.security.swap;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A forward swap security. */
public class ForwardSwapSecurity extends SwapSecurity {

  static {
    FieldBean.register(ForwardSwapSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitForwardSwapSecurity(this);
  }
}
