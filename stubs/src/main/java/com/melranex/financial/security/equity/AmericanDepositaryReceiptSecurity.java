// Stand-in for the missing platform: an American depositary receipt security; only visited.
package com.melranex.financial.security.equity;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An American depositary receipt security. */
public class AmericanDepositaryReceiptSecurity extends FinancialSecurity {

  static {
    FieldBean.register(AmericanDepositaryReceiptSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitAmericanDepositaryReceiptSecurity(this);
  }
}
