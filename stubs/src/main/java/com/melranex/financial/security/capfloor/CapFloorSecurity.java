// Stand-in for the missing platform: a cap floor security; only visited.
package com.melranex.financial.security.capfloor;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.ZonedDateTime;

/** A cap floor security. */
public class CapFloorSecurity extends FinancialSecurity {

  static {
    FieldBean.register(CapFloorSecurity.class);
  }

  private ZonedDateTime _maturityDate;

  public ZonedDateTime getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitCapFloorSecurity(this);
  }
}
