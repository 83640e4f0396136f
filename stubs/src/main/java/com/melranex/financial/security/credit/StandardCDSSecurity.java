// Stand-in for the missing platform: a standard CDS: single name, standard coupon.
package com.melranex.financial.security.credit;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;
import com.melranex.util.money.Currency;

import org.threeten.bp.LocalDate;

/** A standard CDS: single name, standard coupon. */
public class StandardCDSSecurity extends AbstractCreditDefaultSwapSecurity {

  static {
    FieldBean.register(StandardCDSSecurity.class);
  }

  /** For the builder. */
  protected StandardCDSSecurity() {
  }

  /** See {@link AbstractCreditDefaultSwapSecurity}. */
  public StandardCDSSecurity(boolean buyProtection, ExternalId referenceEntity, Currency currency, double notional, double coupon,
                             LocalDate startDate, LocalDate maturityDate) {
    super(buyProtection, referenceEntity, currency, notional, coupon, startDate, maturityDate);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitStandardCDSSecurity(this);
  }
}
