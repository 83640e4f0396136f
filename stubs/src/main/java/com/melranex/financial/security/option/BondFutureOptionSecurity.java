// Stand-in for the missing platform: a bond future option security; only visited.
package com.melranex.financial.security.option;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A bond future option security. */
public class BondFutureOptionSecurity extends FinancialSecurity {

  static {
    FieldBean.register(BondFutureOptionSecurity.class);
  }

  private Expiry _expiry;

  public Expiry getExpiry() {
    return _expiry;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitBondFutureOptionSecurity(this);
  }
}
