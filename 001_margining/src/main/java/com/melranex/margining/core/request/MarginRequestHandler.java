package com.melranex.margining.core.request;

import com.melranex.margining.core.result.MarginResults;
import com.melranex.margining.core.trade.MarginPortfolio;

/**
 * Interface handler for specific types of {@link MarginMethodologyRequest}
 * @param <T> Type of request
 */
public interface MarginRequestHandler<T extends MarginMethodologyRequest> {

  /**
   * Gets the type of request defining the main form of the methodology
   */
  Class<T> getRequestType();

  /**
   * Handles a request
   * @param portfolio The portfolio under consideration
   * @param request The request
   * @return The results of the request
   */
  MarginResults handle(MarginPortfolio portfolio, T request);
}
