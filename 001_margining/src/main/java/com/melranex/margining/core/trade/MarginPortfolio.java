package com.melranex.margining.core.trade;

import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.sesame.trade.TradeWrapper;

import java.util.List;

/**
 * A description of a portfolio of trades at some point in time.
 */
public interface MarginPortfolio {

  /**
   * The trades in this portfolio.
   */
  List<TradeWrapper<?>> getTrades();

  /**
   * Returns a portfolio that contains all the trades in this portfolio, plus the trades in {@code other}.
   *
   * @param other  the other portfolio to be merged with
   * @return the merged portfolio
   */
  MarginPortfolio mergedWith(MarginPortfolio other);

  /**
   * Returns a portfolio containing the trades that exist in this portfolio but not {@code other}.
   *
   * @param other  the trades to remove from this portfolio
   * @return the resulting portfolio
   */
  MarginPortfolio difference(MarginPortfolio other);

  /**
   * A membership test over this portfolio's trades.
   */
  PortfolioGroup portfolioGroup();

  /**
   * True when the portfolio holds no trades.
   */
  boolean isEmpty();
}
