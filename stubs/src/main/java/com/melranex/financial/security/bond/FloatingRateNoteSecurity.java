// Stand-in for the missing platform: a floating rate note security; only visited.
package com.melranex.financial.security.bond;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A floating rate note security. */
public class FloatingRateNoteSecurity extends FinancialSecurity {

  static {
    FieldBean.register(FloatingRateNoteSecurity.class);
  }

  private Expiry _maturityDate;

  public Expiry getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitFloatingRateNoteSecurity(this);
  }
}
