// Stand-in for the missing platform: a zero-coupon inflation swap.
package com.melranex.financial.security.swap;

import org.joda.beans.JodaBeanUtils;
import org.threeten.bp.ZonedDateTime;

import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.master.security.FieldBean;

/**
 * A zero-coupon inflation swap: at maturity a fixed leg pays notional × ((1 + rate)^years − 1) against an index leg
 * paying notional × (index at maturity / index at start − 1).
 */
public class ZeroCouponInflationSwapSecurity extends SwapSecurity {

  static {
    FieldBean.register(ZeroCouponInflationSwapSecurity.class);
  }

  /** For the builder. */
  protected ZeroCouponInflationSwapSecurity() {
  }

  /**
   * @param tradeDate  the trade date
   * @param effectiveDate  the effective date
   * @param maturityDate  the maturity date
   * @param counterparty  the counterparty
   * @param payLeg  the paid leg
   * @param receiveLeg  the received leg
   */
  public ZeroCouponInflationSwapSecurity(ZonedDateTime tradeDate, ZonedDateTime effectiveDate, ZonedDateTime maturityDate,
                                         String counterparty, InflationLeg payLeg, InflationLeg receiveLeg) {
    super(tradeDate, effectiveDate, maturityDate, counterparty, payLeg, receiveLeg);
  }

  /** @return a deep copy: changing its legs leaves this swap alone */
  @Override
  public ZeroCouponInflationSwapSecurity clone() {
    return JodaBeanUtils.cloneAlways(this);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitZeroCouponInflationSwapSecurity(this);
  }
}
