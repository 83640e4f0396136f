// Stand-in for the missing platform: a credit default swap index definition security; only visited.
package com.melranex.financial.security.cds;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A credit default swap index definition security. */
public class CreditDefaultSwapIndexDefinitionSecurity extends FinancialSecurity {

  static {
    FieldBean.register(CreditDefaultSwapIndexDefinitionSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitCreditDefaultSwapIndexDefinitionSecurity(this);
  }
}
