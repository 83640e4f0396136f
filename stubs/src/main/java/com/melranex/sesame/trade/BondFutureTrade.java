// Stand-in for the missing platform: a trade in a bond future.
package com.melranex.sesame.trade;

import com.melranex.financial.security.future.BondFutureSecurity;
import com.melranex.master.security.FieldBean;

/**
 * A trade in a bond future.
 */
public final class BondFutureTrade extends TradeWrapper<BondFutureSecurity> {

  static {
    FieldBean.register(BondFutureTrade.class);
  }

  private BondFutureTrade() {
  }

  private BondFutureTrade(ImmutableTradeBundle tradeBundle) {
    super(tradeBundle);
  }

  @Override
  public BondFutureTrade updateBundle(ImmutableTradeBundle tradeBundle) {
    return new BondFutureTrade(tradeBundle);
  }
}
