// Stand-in for the missing platform: a year on year inflation swap security; only visited.
package com.melranex.financial.security.swap;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A year on year inflation swap security. */
public class YearOnYearInflationSwapSecurity extends SwapSecurity {

  static {
    FieldBean.register(YearOnYearInflationSwapSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitYearOnYearInflationSwapSecurity(this);
  }
}
