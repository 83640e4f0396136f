package com.melranex.margining.core.request;

/**
 * The type of currency result.
 */
public enum MarginCurrency {
  /** The currency of the individual trade */
  TRADE,
  /** The base currency of the system */
  BASE,
}
