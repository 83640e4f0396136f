// Stand-in for the missing platform: a source of raw market data for the engine.
package com.melranex.sesame.marketdata;

/**
 * A source of raw market data that the engine can request beyond the data it is given.
 */
public interface MarketDataFactory {
}
