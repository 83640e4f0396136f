package com.melranex.margining.core.init;

/**
 *  An initializer
 */
public interface Initializer {

  /**
   * Initialize.
   */
  void init();

  /**
   * Get the phase at which this initializer should be called.
   *
   * @return the phase
   */
  int getStartupPhase();
}
