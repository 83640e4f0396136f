/*
 * Names the aggregation field "Portfolio Type" and files each trade under the string form of the
 * portfolio type it is given, ignoring the trade itself.
 */
package com.melranex.margining.core.aggregation;

import com.melranex.margining.core.trade.PortfolioType;
import com.melranex.sesame.trade.TradeWrapper;

public class PortfolioTypeGrouper implements Grouper {
  @Override
  public String getField() {
    return "Portfolio Type";
  }

  @Override
  public String getGroupName(TradeWrapper<?> trade, PortfolioType portfolioType) {
    return portfolioType.toString();
  }
}
