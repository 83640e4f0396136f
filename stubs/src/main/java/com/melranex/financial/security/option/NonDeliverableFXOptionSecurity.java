// Stand-in for the missing platform: a non deliverable FX option security; only visited.
package com.melranex.financial.security.option;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A non deliverable FX option security. */
public class NonDeliverableFXOptionSecurity extends FinancialSecurity {

  static {
    FieldBean.register(NonDeliverableFXOptionSecurity.class);
  }

  private Expiry _expiry;

  public Expiry getExpiry() {
    return _expiry;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitNonDeliverableFXOptionSecurity(this);
  }
}
