package com.melranex.margining.core.request;

import com.melranex.util.money.Currency;

import java.util.List;

import org.threeten.bp.LocalDate;

/**
 * A collection of measures required for computation of the result.
 */
public interface MarginMethodologyRequest {

  /**
   * Get the valuation date against which calculations should be done.
   */
  LocalDate getBaseValuationDate();

  /**
   * Get the base currency against which results should be converted and accumulated.
   */
  Currency getBaseCurrency();

  /**
   * Get the individual trade measures required.
   */
  List<TradeMeasure> getTradeMeasures();

  /**
   * Get the request measures for the portfolio.
   */
  PortfolioMeasureRequest getPortfolioRequest();

}
