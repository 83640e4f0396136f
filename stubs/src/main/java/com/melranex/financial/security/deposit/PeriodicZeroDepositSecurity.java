// Stand-in for the missing platform: a periodic zero deposit security; only visited.
package com.melranex.financial.security.deposit;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.ZonedDateTime;

/** A periodic zero deposit security. */
public class PeriodicZeroDepositSecurity extends FinancialSecurity {

  static {
    FieldBean.register(PeriodicZeroDepositSecurity.class);
  }

  private ZonedDateTime _maturityDate;

  public ZonedDateTime getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitPeriodicZeroDepositSecurity(this);
  }
}
