// Stand-in for the missing platform: an inflation bond security; only visited.
package com.melranex.financial.security.bond;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An inflation bond security. */
public class InflationBondSecurity extends FinancialSecurity {

  static {
    FieldBean.register(InflationBondSecurity.class);
  }

  private Expiry _lastTradeDate;

  public Expiry getLastTradeDate() {
    return _lastTradeDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitInflationBondSecurity(this);
  }
}
