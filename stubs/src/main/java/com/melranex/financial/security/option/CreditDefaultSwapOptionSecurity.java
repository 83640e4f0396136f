// Stand-in for the missing platform: a credit default swap option security; only visited.
package com.melranex.financial.security.option;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.ZonedDateTime;

/** A credit default swap option security. */
public class CreditDefaultSwapOptionSecurity extends FinancialSecurity {

  static {
    FieldBean.register(CreditDefaultSwapOptionSecurity.class);
  }

  private ZonedDateTime _maturityDate;

  public ZonedDateTime getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitCreditDefaultSwapOptionSecurity(this);
  }
}
