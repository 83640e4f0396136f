package com.melranex.margining.core.request.filter;

import com.melranex.sesame.trade.TradeWrapper;

/**
 * Predicate for use with the portfolio filter.
 */
public interface PortfolioGroup {

  /**
   * The predicate
   *
   * @param trade a trade
   * @return if matching
   */
  boolean contains(TradeWrapper<?> trade);

}
