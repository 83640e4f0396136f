package com.melranex.margining.core.request;

/**
 * Defines the information to be calculated as part of an margining request
 */
public interface Measure {

  /**
   * Gets the type of the measure.
   *
   * @return A type - never null
   */
  MeasureType getType();

}
