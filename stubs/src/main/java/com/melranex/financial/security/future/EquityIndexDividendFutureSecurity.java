// Stand-in for the missing platform: an equity index dividend future security; only visited.
package com.melranex.financial.security.future;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An equity index dividend future security. */
public class EquityIndexDividendFutureSecurity extends FutureSecurity {

  static {
    FieldBean.register(EquityIndexDividendFutureSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitEquityIndexDividendFutureSecurity(this);
  }
}
