// Stand-in for the missing platform: a commodity future option security; only visited.
package com.melranex.financial.security.option;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A commodity future option security. */
public class CommodityFutureOptionSecurity extends FinancialSecurity {

  static {
    FieldBean.register(CommodityFutureOptionSecurity.class);
  }

  private Expiry _expiry;

  public Expiry getExpiry() {
    return _expiry;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitCommodityFutureOptionSecurity(this);
  }
}
