package com.melranex.margining.core.request;

/**
 * Defines a measurement that is taken against the top level portfolio
 */
public interface PortfolioMeasure extends Measure {

  /**
   * Gets the name required for the measure
   *
   * @return The name of the request - never null
   */
  String getName();

}
