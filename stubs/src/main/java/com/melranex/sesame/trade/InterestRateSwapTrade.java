// Stand-in for the missing platform: a trade in an interest rate swap.
package com.melranex.sesame.trade;

import com.melranex.core.position.Trade;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.master.security.FieldBean;

/**
 * A trade in an interest rate swap.
 */
public final class InterestRateSwapTrade extends TradeWrapper<InterestRateSwapSecurity> {

  static {
    FieldBean.register(InterestRateSwapTrade.class);
  }

  private InterestRateSwapTrade() {
  }

  /**
   * @param trade  the trade
   */
  public InterestRateSwapTrade(Trade trade) {
    super(trade);
  }

  private InterestRateSwapTrade(ImmutableTradeBundle tradeBundle) {
    super(tradeBundle);
  }

  @Override
  public InterestRateSwapTrade updateBundle(ImmutableTradeBundle tradeBundle) {
    return new InterestRateSwapTrade(tradeBundle);
  }
}
