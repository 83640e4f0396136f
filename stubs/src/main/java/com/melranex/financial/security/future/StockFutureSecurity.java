// Stand-in for the missing platform: a stock future security; only visited.
package com.melranex.financial.security.future;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** A stock future security. */
public class StockFutureSecurity extends FutureSecurity {

  static {
    FieldBean.register(StockFutureSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitStockFutureSecurity(this);
  }
}
