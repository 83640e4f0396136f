// Stand-in for the missing platform: a swap of two legs.
package com.melranex.financial.security.swap;

import org.threeten.bp.ZonedDateTime;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/**
 * A mutable swap of a pay and a receive leg.
 */
public class SwapSecurity extends FinancialSecurity {

  static {
    FieldBean.register(SwapSecurity.class);
  }

  private ZonedDateTime _tradeDate;
  private ZonedDateTime _effectiveDate;
  private ZonedDateTime _maturityDate;
  private String _counterparty;
  private SwapLeg _payLeg;
  private SwapLeg _receiveLeg;

  /** For the builder. */
  protected SwapSecurity() {
  }

  /**
   * @param tradeDate  the trade date
   * @param effectiveDate  the effective date
   * @param maturityDate  the maturity date
   * @param counterparty  the counterparty
   * @param payLeg  the paid leg
   * @param receiveLeg  the received leg
   */
  protected SwapSecurity(ZonedDateTime tradeDate, ZonedDateTime effectiveDate, ZonedDateTime maturityDate, String counterparty,
                         SwapLeg payLeg, SwapLeg receiveLeg) {
    _tradeDate = tradeDate;
    _effectiveDate = effectiveDate;
    _maturityDate = maturityDate;
    _counterparty = counterparty;
    _payLeg = payLeg;
    _receiveLeg = receiveLeg;
  }

  /** @return the effective date */
  public ZonedDateTime getEffectiveDate() {
    return _effectiveDate;
  }

  public void setEffectiveDate(ZonedDateTime effectiveDate) {
    _effectiveDate = effectiveDate;
  }

  /** @return the maturity date */
  public ZonedDateTime getMaturityDate() {
    return _maturityDate;
  }

  public void setMaturityDate(ZonedDateTime maturityDate) {
    _maturityDate = maturityDate;
  }

  /** @return the paid leg */
  public SwapLeg getPayLeg() {
    return _payLeg;
  }

  /** @return the received leg */
  public SwapLeg getReceiveLeg() {
    return _receiveLeg;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitSwapSecurity(this);
  }
}
