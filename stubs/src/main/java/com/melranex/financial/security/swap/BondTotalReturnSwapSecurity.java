// Stand-in for the missing platform: a bond total return swap security; only visited.
package com.melranex.financial.security.swap;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.LocalDate;

/** A bond total return swap security. */
public class BondTotalReturnSwapSecurity extends FinancialSecurity {

  static {
    FieldBean.register(BondTotalReturnSwapSecurity.class);
  }

  private LocalDate _maturityDate;

  public LocalDate getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitBondTotalReturnSwapSecurity(this);
  }
}
