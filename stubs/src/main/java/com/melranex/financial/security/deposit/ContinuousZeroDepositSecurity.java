// Stand-in for the missing platform: a continuous zero deposit security; only visited.
package com.melranex.financial.security.deposit;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.ZonedDateTime;

/** A continuous zero deposit security. */
public class ContinuousZeroDepositSecurity extends FinancialSecurity {

  static {
    FieldBean.register(ContinuousZeroDepositSecurity.class);
  }

  private ZonedDateTime _maturityDate;

  public ZonedDateTime getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitContinuousZeroDepositSecurity(this);
  }
}
