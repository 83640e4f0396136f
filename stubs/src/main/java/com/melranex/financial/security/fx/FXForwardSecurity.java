// Stand-in for the missing platform: an FX forward security; only visited.
package com.melranex.financial.security.fx;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.ZonedDateTime;

/** An FX forward security. */
public class FXForwardSecurity extends FinancialSecurity {

  static {
    FieldBean.register(FXForwardSecurity.class);
  }

  private ZonedDateTime _forwardDate;

  public ZonedDateTime getForwardDate() {
    return _forwardDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitFXForwardSecurity(this);
  }
}
