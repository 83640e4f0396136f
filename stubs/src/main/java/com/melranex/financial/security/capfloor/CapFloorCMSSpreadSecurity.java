// Stand-in for the missing platform: a cap floor CMS spread security; only visited.
package com.melranex.financial.security.capfloor;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.ZonedDateTime;

/** A cap floor CMS spread security. */
public class CapFloorCMSSpreadSecurity extends FinancialSecurity {

  static {
    FieldBean.register(CapFloorCMSSpreadSecurity.class);
  }

  private ZonedDateTime _maturityDate;

  public ZonedDateTime getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitCapFloorCMSSpreadSecurity(this);
  }
}
