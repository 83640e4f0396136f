// Stand-in for the missing platform: a metal future security; only visited.
package com.melranex.financial.security.future;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A metal future security. */
public class MetalFutureSecurity extends FutureSecurity {

  static {
    FieldBean.register(MetalFutureSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitMetalFutureSecurity(this);
  }
}
