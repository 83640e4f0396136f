// Stand-in for the missing platform: an FX future security; only visited.
package com.melranex.financial.security.future;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An FX future security. */
public class FXFutureSecurity extends FutureSecurity {

  static {
    FieldBean.register(FXFutureSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitFXFutureSecurity(this);
  }
}
