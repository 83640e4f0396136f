// Stand-in for the missing platform: an interest rate future security.
package com.melranex.financial.security.future;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An interest rate future security. */
public class InterestRateFutureSecurity extends FutureSecurity {

  static {
    FieldBean.register(InterestRateFutureSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitInterestRateFutureSecurity(this);
  }
}
