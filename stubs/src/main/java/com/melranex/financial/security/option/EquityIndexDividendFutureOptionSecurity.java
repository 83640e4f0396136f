// Stand-in for the missing platform: an equity index dividend future option security; only visited.
package com.melranex.financial.security.option;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An equity index dividend future option security. */
public class EquityIndexDividendFutureOptionSecurity extends FinancialSecurity {

  static {
    FieldBean.register(EquityIndexDividendFutureOptionSecurity.class);
  }

  private Expiry _expiry;

  public Expiry getExpiry() {
    return _expiry;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitEquityIndexDividendFutureOptionSecurity(this);
  }
}
