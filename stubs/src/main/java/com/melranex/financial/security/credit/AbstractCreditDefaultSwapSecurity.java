// Stand-in for the missing platform: the terms shared by the CDS security types.
package com.melranex.financial.security.credit;

import org.threeten.bp.LocalDate;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.id.ExternalId;
import com.melranex.util.money.Currency;

/**
 * The terms shared by standard, legacy and index CDSs: protection on a reference entity (or index), bought or sold on
 * a notional, against a fixed coupon accruing from the start date to the maturity date.
 */
public abstract class AbstractCreditDefaultSwapSecurity extends FinancialSecurity {

  private boolean _buyProtection;
  private ExternalId _referenceEntity;
  private Currency _currency;
  private double _notional;
  private double _coupon;
  private LocalDate _startDate;
  private LocalDate _maturityDate;

  /** For the builder. */
  protected AbstractCreditDefaultSwapSecurity() {
  }

  /**
   * @param buyProtection  true if protection is bought, false if sold
   * @param referenceEntity  the reference entity or index, whose value names its credit curve
   * @param currency  the currency
   * @param notional  the notional
   * @param coupon  the coupon, as a decimal (0.01 is 100bp)
   * @param startDate  the start of the accrual and the protection
   * @param maturityDate  the maturity
   */
  protected AbstractCreditDefaultSwapSecurity(boolean buyProtection, ExternalId referenceEntity, Currency currency,
                                              double notional, double coupon, LocalDate startDate, LocalDate maturityDate) {
    _buyProtection = buyProtection;
    _referenceEntity = referenceEntity;
    _currency = currency;
    _notional = notional;
    _coupon = coupon;
    _startDate = startDate;
    _maturityDate = maturityDate;
  }

  public boolean isBuyProtection() {
    return _buyProtection;
  }

  public ExternalId getReferenceEntity() {
    return _referenceEntity;
  }

  public Currency getCurrency() {
    return _currency;
  }

  public double getNotional() {
    return _notional;
  }

  public double getCoupon() {
    return _coupon;
  }

  public LocalDate getStartDate() {
    return _startDate;
  }

  public LocalDate getMaturityDate() {
    return _maturityDate;
  }
}
