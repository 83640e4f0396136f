// Stand-in for the missing platform: an equity security; only visited.
package com.melranex.financial.security.equity;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An equity security. */
public class EquitySecurity extends FinancialSecurity {

  static {
    FieldBean.register(EquitySecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitEquitySecurity(this);
  }
}
