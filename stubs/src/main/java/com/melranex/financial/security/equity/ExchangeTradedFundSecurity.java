// Stand-in for the missing platform: an exchange traded fund security; only visited.
package com.melranex.financial.security.equity;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An exchange traded fund security. */
public class ExchangeTradedFundSecurity extends FinancialSecurity {

  static {
    FieldBean.register(ExchangeTradedFundSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitExchangeTradedFundSecurity(this);
  }
}
