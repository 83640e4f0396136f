// Stand-in for the missing platform: an FRA security; only visited.
package com.melranex.financial.security.fra;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.ZonedDateTime;

/** An FRA security. */
public class FRASecurity extends FinancialSecurity {

  static {
    FieldBean.register(FRASecurity.class);
  }

  private ZonedDateTime _endDate;

  public ZonedDateTime getEndDate() {
    return _endDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitFRASecurity(this);
  }
}
