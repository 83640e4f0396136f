/*
 * Trade row that holds a trade and its present value, neither of which may be null. Its CSV form
 * gives unique id, security name, currency and amount, while its text form gives only id and
 * value.
 */
package com.melranex.margining.eurex.prisma.cli.output;

import com.google.common.base.Preconditions;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.CurrencyAmount;

class OutputRowTrade implements OutputRow, Comparable<OutputRowTrade> {

  private final TradeWrapper<?> tradeWrapper;
  private final CurrencyAmount pv;

  public OutputRowTrade(TradeWrapper<?> tradeWrapper, CurrencyAmount pv) {
    Preconditions.checkNotNull(tradeWrapper);
    Preconditions.checkNotNull(pv);
    this.tradeWrapper = tradeWrapper;
    this.pv = pv;
  }

  @Override
  public String toString() {
    return String.format("%s, %s", tradeWrapper.getTrade().getUniqueId(), pv);
  }

  @Override
  public String toCsv() {
    return String.format("%s,%s,%s,%s", tradeWrapper.getTrade().getUniqueId(),
        tradeWrapper.getSecurity().getName(), pv.getCurrency(), pv.getAmount());
  }

  @Override
  public int compareTo(OutputRowTrade o) {
    // Rows are ordered by trade unique id and then by security name. The amount is ignored, so
    // rows with the same id and name count as equal, and a sorted set keeps only the first one
    // added.
    int result = tradeWrapper.getTrade().getUniqueId().compareTo(o.tradeWrapper.getTrade().getUniqueId());
    if (result == 0) {
      result = tradeWrapper.getSecurity().getName().compareTo(o.tradeWrapper.getSecurity().getName());
    }
    return result;
  }
}
