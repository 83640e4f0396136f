// Stand-in for the missing platform: a credit default swap index security; only visited.
package com.melranex.financial.security.cds;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.ZonedDateTime;

/** A credit default swap index security. */
public class CreditDefaultSwapIndexSecurity extends FinancialSecurity {

  static {
    FieldBean.register(CreditDefaultSwapIndexSecurity.class);
  }

  private ZonedDateTime _maturityDate;

  public ZonedDateTime getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitCreditDefaultSwapIndexSecurity(this);
  }
}
