// Stand-in for the missing platform: an index CDS security; only visited.
package com.melranex.financial.security.credit;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.LocalDate;

/** An index CDS security. */
public class IndexCDSSecurity extends FinancialSecurity {

  static {
    FieldBean.register(IndexCDSSecurity.class);
  }

  private LocalDate _maturityDate;

  public LocalDate getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitIndexCDSSecurity(this);
  }
}
