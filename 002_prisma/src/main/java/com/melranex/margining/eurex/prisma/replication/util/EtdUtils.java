package com.melranex.margining.eurex.prisma.replication.util;

import com.melranex.id.UniqueId;
import com.melranex.sesame.trade.ImmutableTradeBundle;
import com.melranex.sesame.trade.TradeWrapper;

import java.math.BigDecimal;

public final class EtdUtils {

  private EtdUtils() {
    //do nothing
  }


  /**
   * It converts the ETD trade to unit basis by setting the trade bundle quantity to 1.
   *
   * @param etd ETD trade wrapper
   * @return unit trade
   */
  public static TradeWrapper<?> toUnitTrade(TradeWrapper<?> etd) {
    // Only the quantity is replaced. Every other bundle field is copied through toBuilder, so the
    // result differs from the input trade in quantity alone.
    ImmutableTradeBundle newBundle = etd.getTradeBundle().toBuilder()
        .quantity(BigDecimal.ONE).build();
    return etd.updateBundle(newBundle);
  }

  public static UniqueId getUniqueId(TradeWrapper<?> etd) {
    return etd.getSecurity().getUniqueId();
  }
}
