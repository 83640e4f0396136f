// Stand-in for the missing platform: reads historical market data (time series).
package com.melranex.sesame.marketdata;

/**
 * Reads historical market data, i.e. time series of values and FX rates.
 */
public interface HistoricalMarketDataFn {
}
