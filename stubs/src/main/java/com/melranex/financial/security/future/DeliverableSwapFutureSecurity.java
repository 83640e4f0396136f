// Stand-in for the missing platform: a deliverable swap future security; only visited.
package com.melranex.financial.security.future;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A deliverable swap future security. */
public class DeliverableSwapFutureSecurity extends FutureSecurity {

  static {
    FieldBean.register(DeliverableSwapFutureSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitDeliverableSwapFutureSecurity(this);
  }
}
