package com.melranex.margining.core.aggregation;

import com.melranex.margining.core.trade.PortfolioType;
import com.melranex.sesame.trade.TradeWrapper;

/**
 * Implement the groupers used to divide trades into categories based on their values during aggregation
 */
public interface Grouper {

  /** Use where no value is available for this field */
  String NO_GROUP = "None";
  /** Use where the trade can't be examined by this Grouper */
  String UNKNOWN = "Unknown";

  /**
   * The field used to group the trades
   * @return The field, e.g. Currency
   */
  String getField();

  /**
   * Derives the name of the group to use from evaluating the trade
   * @param trade The sesame trade being valued
   * @param portfolioType The portfolio type of this trade
   * @return The group name to use when aggregating
   */
  String getGroupName(TradeWrapper<?> trade, PortfolioType portfolioType);
}
