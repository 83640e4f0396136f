// Stand-in for the missing platform: an FX barrier option security; only visited.
package com.melranex.financial.security.option;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An FX barrier option security. */
public class FXBarrierOptionSecurity extends FinancialSecurity {

  static {
    FieldBean.register(FXBarrierOptionSecurity.class);
  }

  private Expiry _expiry;

  public Expiry getExpiry() {
    return _expiry;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitFXBarrierOptionSecurity(this);
  }
}
