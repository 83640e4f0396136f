// Stand-in for the missing platform: a legacy CDS security; only visited.
package com.melranex.financial.security.credit;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.LocalDate;

/** A legacy CDS security. */
public class LegacyCDSSecurity extends FinancialSecurity {

  static {
    FieldBean.register(LegacyCDSSecurity.class);
  }

  private LocalDate _maturityDate;

  public LocalDate getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitLegacyCDSSecurity(this);
  }
}
