// Stand-in for the missing platform: a federal funds future security; only visited.
package com.melranex.financial.security.future;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A federal funds future security. */
public class FederalFundsFutureSecurity extends FutureSecurity {

  static {
    FieldBean.register(FederalFundsFutureSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitFederalFundsFutureSecurity(this);
  }
}
