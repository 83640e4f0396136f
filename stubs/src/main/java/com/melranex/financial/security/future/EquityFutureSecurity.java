// Stand-in for the missing platform: an equity future security; only visited.
package com.melranex.financial.security.future;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An equity future security. */
public class EquityFutureSecurity extends FutureSecurity {

  static {
    FieldBean.register(EquityFutureSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitEquityFutureSecurity(this);
  }
}
