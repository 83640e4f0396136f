// Stand-in for the missing platform: an equity variance swap security; only visited.
package com.melranex.financial.security.equity;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.ZonedDateTime;

/** An equity variance swap security. */
public class EquityVarianceSwapSecurity extends FinancialSecurity {

  static {
    FieldBean.register(EquityVarianceSwapSecurity.class);
  }

  private ZonedDateTime _lastObservationDate;

  public ZonedDateTime getLastObservationDate() {
    return _lastObservationDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitEquityVarianceSwapSecurity(this);
  }
}
