// Stand-in for the missing platform: a bond future security.
package com.melranex.financial.security.future;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A bond future security. */
public class BondFutureSecurity extends FutureSecurity {

  static {
    FieldBean.register(BondFutureSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitBondFutureSecurity(this);
  }
}
