// Stand-in for the missing platform: a market data source that has no data.
package com.melranex.sesame.marketdata;

/**
 * A source of raw market data that has none: all market data is supplied or built.
 */
public final class EmptyMarketDataFactory implements MarketDataFactory {
}
