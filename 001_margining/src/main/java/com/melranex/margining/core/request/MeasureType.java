package com.melranex.margining.core.request;

/**
 * The enumeration of the types of measurement that can occur.
 */
public enum MeasureType {

  /**
   * Constant order fixes ordinal values; reordering changes ordinal() and compareTo results.
   */
  PV,
  /** A total SIMM summed result */
  IM,
  ADD_ON,
  ES,
  VAR,
  WORST_LOSSES,
  DELTA,
  BUCKETED_DELTA,
  BUCKETED_GAMMA,
  NOTIONAL,
  LOSS_GIVEN_DEFAULT,
  /** A margin variation margin result */
  VM,
  CS01,
  BUCKETED_CS01,
  DV01,
  HEDGE_PORTFOLIO_DELTA,
  PAR_RATE,
  PNL,

  ;

}
