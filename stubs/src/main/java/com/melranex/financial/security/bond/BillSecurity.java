// Stand-in for the missing platform: a bill security; only visited.
package com.melranex.financial.security.bond;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A bill security. */
public class BillSecurity extends FinancialSecurity {

  static {
    FieldBean.register(BillSecurity.class);
  }

  private Expiry _maturityDate;

  public Expiry getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitBillSecurity(this);
  }
}
