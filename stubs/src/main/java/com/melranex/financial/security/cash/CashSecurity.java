// Stand-in for the missing platform: a cash security; only visited.
package com.melranex.financial.security.cash;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.ZonedDateTime;

/** A cash security. */
public class CashSecurity extends FinancialSecurity {

  static {
    FieldBean.register(CashSecurity.class);
  }

  private ZonedDateTime _maturity;

  public ZonedDateTime getMaturity() {
    return _maturity;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitCashSecurity(this);
  }
}
