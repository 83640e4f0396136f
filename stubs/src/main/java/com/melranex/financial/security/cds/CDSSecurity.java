// Stand-in for the missing platform: a CDS security; only visited.
package com.melranex.financial.security.cds;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

import org.joda.beans.Property;
import org.threeten.bp.ZonedDateTime;

/** A CDS security. */
public class CDSSecurity extends FinancialSecurity {

  static {
    FieldBean.register(CDSSecurity.class);
  }

  private ZonedDateTime _maturity;

  /** @return the {@code maturity} property */
  public Property<ZonedDateTime> maturity() {
    return property("maturity");
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitCDSSecurity(this);
  }
}
