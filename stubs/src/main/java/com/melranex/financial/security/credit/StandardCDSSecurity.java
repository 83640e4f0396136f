// Stand-in for the missing platform: a standard CDS security; only visited.
package com.melranex.financial.security.credit;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.threeten.bp.LocalDate;

/** A standard CDS security. */
public class StandardCDSSecurity extends FinancialSecurity {

  static {
    FieldBean.register(StandardCDSSecurity.class);
  }

  private LocalDate _maturityDate;

  public LocalDate getMaturityDate() {
    return _maturityDate;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitStandardCDSSecurity(this);
  }
}
