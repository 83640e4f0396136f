// Stand-in for the missing platform: an index CDS: protection on the names of a credit index.
package com.melranex.financial.security.credit;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;
import com.melranex.util.money.Currency;

import org.threeten.bp.LocalDate;

/** An index CDS: protection on the names of a credit index. */
public class IndexCDSSecurity extends AbstractCreditDefaultSwapSecurity {

  static {
    FieldBean.register(IndexCDSSecurity.class);
  }

  /** For the builder. */
  protected IndexCDSSecurity() {
  }

  /** See {@link AbstractCreditDefaultSwapSecurity}. */
  public IndexCDSSecurity(boolean buyProtection, ExternalId referenceEntity, Currency currency, double notional, double coupon,
                          LocalDate startDate, LocalDate maturityDate) {
    super(buyProtection, referenceEntity, currency, notional, coupon, startDate, maturityDate);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitIndexCDSSecurity(this);
  }
}
