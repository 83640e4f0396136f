// Stand-in for the missing platform: an index future security; only visited.
package com.melranex.financial.security.future;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An index future security. */
public class IndexFutureSecurity extends FutureSecurity {

  static {
    FieldBean.register(IndexFutureSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitIndexFutureSecurity(this);
  }
}
