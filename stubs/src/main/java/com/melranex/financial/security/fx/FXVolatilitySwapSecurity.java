// Stand-in for the missing platform: an FX volatility swap security; only visited.
package com.melranex.financial.security.fx;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.ZonedDateTime;

/** An FX volatility swap security. */
public class FXVolatilitySwapSecurity extends FinancialSecurity {

  static {
    FieldBean.register(FXVolatilitySwapSecurity.class);
  }

  private ZonedDateTime _maturityDate;

  public ZonedDateTime getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitFXVolatilitySwapSecurity(this);
  }
}
