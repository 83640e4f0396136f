package com.melranex.margining.core.request;

import com.melranex.margining.core.scenario.MarginScenarioId;

/**
 * Measurement detailing the result required for a single trade in the portfolio.
 */
public interface TradeMeasure extends Measure {

  /**
   * Gets the identifier of the scenario set to use to calculate the result.
   * <p>
   * In many cases this is the single major source of market data - historical VaR.
   *
   * @return The scenario ID - never null
   */
  MarginScenarioId getScenario();

  /**
   * Gets the requested currency for the result of individual trade measures.
   * <p>
   * This is used to determine if results should be in the trade currency or converted into the base currency.
   *
   * @return The currency configuration - never null
   */
  MarginCurrency getCurrency();

  /**
   * The requested valuation date for the trade.
   * <p>
   * This can be used to determine if the model date or the historical date prior to that of the model should be used.
   *
   * @return The valuation date - never null
   */
  MarginValuationDate getValuationDate();
}
