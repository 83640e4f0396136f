package com.melranex.margining.core.init;

/**
 * Handles initialization of a margin instance
 */
public interface MarginInitializationManager {

  /**
   * Initialise an instance of the margining API
   */
  void initialize();
}
