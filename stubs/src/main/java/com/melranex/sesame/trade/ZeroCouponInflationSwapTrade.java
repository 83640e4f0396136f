// Stand-in for the missing platform: a trade in a zero-coupon inflation swap.
package com.melranex.sesame.trade;

import com.melranex.core.position.Trade;
import com.melranex.financial.security.swap.ZeroCouponInflationSwapSecurity;
import com.melranex.master.security.FieldBean;

/**
 * A trade in a zero-coupon inflation swap.
 */
public final class ZeroCouponInflationSwapTrade extends TradeWrapper<ZeroCouponInflationSwapSecurity> {

  static {
    FieldBean.register(ZeroCouponInflationSwapTrade.class);
  }

  private ZeroCouponInflationSwapTrade() {
  }

  /**
   * @param trade  the trade
   */
  public ZeroCouponInflationSwapTrade(Trade trade) {
    super(trade);
  }

  private ZeroCouponInflationSwapTrade(ImmutableTradeBundle tradeBundle) {
    super(tradeBundle);
  }

  @Override
  public ZeroCouponInflationSwapTrade updateBundle(ImmutableTradeBundle tradeBundle) {
    return new ZeroCouponInflationSwapTrade(tradeBundle);
  }
}
