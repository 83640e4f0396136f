// Stand-in for the missing platform: an index CDS definition security; only visited.
package com.melranex.financial.security.credit;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/** An index CDS definition security. */
public class IndexCDSDefinitionSecurity extends FinancialSecurity {

  static {
    FieldBean.register(IndexCDSDefinitionSecurity.class);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitIndexCDSDefinitionSecurity(this);
  }
}
