// Stand-in for the missing platform: an equity index future option security; only visited.
package com.melranex.financial.security.option;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An equity index future option security. */
public class EquityIndexFutureOptionSecurity extends FinancialSecurity {

  static {
    FieldBean.register(EquityIndexFutureOptionSecurity.class);
  }

  private Expiry _expiry;

  public Expiry getExpiry() {
    return _expiry;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitEquityIndexFutureOptionSecurity(this);
  }
}
