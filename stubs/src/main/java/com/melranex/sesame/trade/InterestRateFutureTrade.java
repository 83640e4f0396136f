// Stand-in for the missing platform: a trade in an interest rate future.
package com.melranex.sesame.trade;

import com.melranex.financial.security.future.InterestRateFutureSecurity;
import com.melranex.master.security.FieldBean;

/**
 * A trade in an interest rate future.
 */
public final class InterestRateFutureTrade extends TradeWrapper<InterestRateFutureSecurity> {

  static {
    FieldBean.register(InterestRateFutureTrade.class);
  }

  private InterestRateFutureTrade() {
  }

  private InterestRateFutureTrade(ImmutableTradeBundle tradeBundle) {
    super(tradeBundle);
  }

  @Override
  public InterestRateFutureTrade updateBundle(ImmutableTradeBundle tradeBundle) {
    return new InterestRateFutureTrade(tradeBundle);
  }
}
