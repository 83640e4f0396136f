package com.melranex.margining.core.trade;

/**
 * The designation given to a portfolio.
 * <p>
 * This is used to distinguish between base portfolios, i.e. a summary of all holdings, and smaller effective portfolios
 * used for what-if analysis.
 */
public enum PortfolioType {
  /**
   * Summary of all holdings.
   */
  BASE,
  /**
   * Smaller effective portfolio used for what-if analysis.
   */
  WHAT_IF
}
