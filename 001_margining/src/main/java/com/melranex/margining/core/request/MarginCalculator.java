package com.melranex.margining.core.request;

import com.melranex.margining.core.result.MarginResults;
import com.melranex.margining.core.trade.MarginPortfolio;

/**
 * An interface completing calculation of margin requirements for
 * {@link MarginMethodologyRequest} requests. Different implementations can be used
 * to route - e.g. local, scheduled, distributed etc.
 */
public interface MarginCalculator {

  /**
   * Computes the results requested.
   *
   * @param portfolio The portfolio to use for the calculation
   * @param request The requests for information
   * @return The results of the calculation
   */
  MarginResults calculate(MarginPortfolio portfolio, MarginMethodologyRequest request);

}
