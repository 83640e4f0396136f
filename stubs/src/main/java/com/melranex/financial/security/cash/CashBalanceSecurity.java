// Stand-in for the missing platform: a cash balance security; only visited.
package com.melranex.financial.security.cash;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A cash balance security. */
public class CashBalanceSecurity extends FinancialSecurity {

  static {
    FieldBean.register(CashBalanceSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitCashBalanceSecurity(this);
  }
}
