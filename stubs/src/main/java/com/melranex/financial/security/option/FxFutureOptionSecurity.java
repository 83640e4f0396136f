// Stand-in for the missing platform: an FX future option security; only visited.
package com.melranex.financial.security.option;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An FX future option security. */
public class FxFutureOptionSecurity extends FinancialSecurity {

  static {
    FieldBean.register(FxFutureOptionSecurity.class);
  }

  private Expiry _expiry;

  public Expiry getExpiry() {
    return _expiry;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitFxFutureOptionSecurity(this);
  }
}
