// Stand-in for the missing platform: how a curve node's market data is quoted.
package com.melranex.financial.analytics.ircurve.strips;

/**
 * How a curve node's market data value is quoted.
 */
public enum DataFieldType {
  /** The value is the quote itself. */
  OUTRIGHT
}
