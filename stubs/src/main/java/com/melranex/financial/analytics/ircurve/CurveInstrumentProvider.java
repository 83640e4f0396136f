// Stand-in for the missing platform: the source of a curve node's market data id.
package com.melranex.financial.analytics.ircurve;

/**
 * Gives the market data of a curve node. Built and registered by the par-curve code, never read by it.
 */
public interface CurveInstrumentProvider {
}
