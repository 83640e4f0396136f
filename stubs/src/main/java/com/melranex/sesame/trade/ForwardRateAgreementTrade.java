// Stand-in for the missing platform: a trade in a forward rate agreement.
package com.melranex.sesame.trade;

import com.melranex.core.position.Trade;
import com.melranex.financial.security.fra.ForwardRateAgreementSecurity;
import com.melranex.master.security.FieldBean;

/**
 * A trade in a forward rate agreement.
 */
public final class ForwardRateAgreementTrade extends TradeWrapper<ForwardRateAgreementSecurity> {

  static {
    FieldBean.register(ForwardRateAgreementTrade.class);
  }

  private ForwardRateAgreementTrade() {
  }

  /**
   * @param trade  the trade
   */
  public ForwardRateAgreementTrade(Trade trade) {
    super(trade);
  }

  private ForwardRateAgreementTrade(ImmutableTradeBundle tradeBundle) {
    super(tradeBundle);
  }

  @Override
  public ForwardRateAgreementTrade updateBundle(ImmutableTradeBundle tradeBundle) {
    return new ForwardRateAgreementTrade(tradeBundle);
  }
}
