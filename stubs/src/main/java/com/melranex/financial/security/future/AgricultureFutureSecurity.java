// Stand-in for the missing platform: an agriculture future security; only visited.
package com.melranex.financial.security.future;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An agriculture future security. */
public class AgricultureFutureSecurity extends FutureSecurity {

  static {
    FieldBean.register(AgricultureFutureSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitAgricultureFutureSecurity(this);
  }
}
