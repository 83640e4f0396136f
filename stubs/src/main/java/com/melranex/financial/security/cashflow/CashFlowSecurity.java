// Stand-in for the missing platform: a cash flow security; only visited.
package com.melranex.financial.security.cashflow;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.ZonedDateTime;

/** A cash flow security. */
public class CashFlowSecurity extends FinancialSecurity {

  static {
    FieldBean.register(CashFlowSecurity.class);
  }

  private ZonedDateTime _settlement;

  public ZonedDateTime getSettlement() {
    return _settlement;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitCashFlowSecurity(this);
  }
}
