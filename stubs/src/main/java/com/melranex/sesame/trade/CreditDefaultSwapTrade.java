// Stand-in for the missing platform: a trade in a credit default swap.
package com.melranex.sesame.trade;

import com.melranex.core.position.Trade;
import com.melranex.financial.security.credit.AbstractCreditDefaultSwapSecurity;
import com.melranex.master.security.FieldBean;

/**
 * A trade in a credit default swap: a standard, legacy or index CDS.
 */
public final class CreditDefaultSwapTrade extends TradeWrapper<AbstractCreditDefaultSwapSecurity> {

  static {
    FieldBean.register(CreditDefaultSwapTrade.class);
  }

  private CreditDefaultSwapTrade() {
  }

  /**
   * @param trade  the trade
   */
  public CreditDefaultSwapTrade(Trade trade) {
    super(trade);
  }

  private CreditDefaultSwapTrade(ImmutableTradeBundle tradeBundle) {
    super(tradeBundle);
  }

  @Override
  public CreditDefaultSwapTrade updateBundle(ImmutableTradeBundle tradeBundle) {
    return new CreditDefaultSwapTrade(tradeBundle);
  }
}
