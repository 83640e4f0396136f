// Stand-in for the missing platform: an equity option security; only visited.
package com.melranex.financial.security.option;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An equity option security. */
public class EquityOptionSecurity extends FinancialSecurity {

  static {
    FieldBean.register(EquityOptionSecurity.class);
  }

  private Expiry _expiry;

  public Expiry getExpiry() {
    return _expiry;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitEquityOptionSecurity(this);
  }
}
