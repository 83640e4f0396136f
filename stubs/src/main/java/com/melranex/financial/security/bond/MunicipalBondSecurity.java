// Stand-in for the missing platform: a municipal bond security; only visited.
package com.melranex.financial.security.bond;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A municipal bond security. */
public class MunicipalBondSecurity extends FinancialSecurity {

  static {
    FieldBean.register(MunicipalBondSecurity.class);
  }

  private Expiry _lastTradeDate;

  public Expiry getLastTradeDate() {
    return _lastTradeDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitMunicipalBondSecurity(this);
  }
}
