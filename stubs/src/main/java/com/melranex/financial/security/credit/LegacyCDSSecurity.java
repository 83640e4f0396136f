// Stand-in for the missing platform: a legacy CDS: single name, any coupon.
package com.melranex.financial.security.credit;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;
import com.melranex.util.money.Currency;

import org.threeten.bp.LocalDate;

/** A legacy CDS: single name, any coupon. */
public class LegacyCDSSecurity extends AbstractCreditDefaultSwapSecurity {

  static {
    FieldBean.register(LegacyCDSSecurity.class);
  }

  /** For the builder. */
  protected LegacyCDSSecurity() {
  }

  /** See {@link AbstractCreditDefaultSwapSecurity}. */
  public LegacyCDSSecurity(boolean buyProtection, ExternalId referenceEntity, Currency currency, double notional, double coupon,
                           LocalDate startDate, LocalDate maturityDate) {
    super(buyProtection, referenceEntity, currency, notional, coupon, startDate, maturityDate);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitLegacyCDSSecurity(this);
  }
}
