package com.melranex.margining.core.calculation;

/**
 * The methodology used to calculate PNL.
 */
public enum PnlCalculatorMethodology {
  /**
   * Calculate PNL using a full-revaluation for each scenario.
   */
  FULL_REVAL,
  /**
   * Calculate PNL using a first-order taylor expansion of the next state from the current state.
   */
  DELTA,
  /**
   * Calculate PNL using a second-order taylor expansion of the next state from the current state.
   */
  DELTA_GAMMA
}
