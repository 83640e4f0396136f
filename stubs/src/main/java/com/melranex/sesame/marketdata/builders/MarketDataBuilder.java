// Stand-in for the missing platform: derives one kind of market data for the engine.
package com.melranex.sesame.marketdata.builders;

import com.melranex.sesame.marketdata.MarketDataEnvironment;
import com.melranex.sesame.marketdata.MarketDataId;

import java.util.Map;
import java.util.Set;

/**
 * Derives one kind of market data (e.g. curve bundles, FX matrices, time series) that functions need.
 */
public interface MarketDataBuilder {

  /**
   * @param supplied  the market data supplied
   * @param requirements  the market data the functions need
   * @return values of the requirements of this builder's kind that the supplied data lacks
   */
  Map<MarketDataId<?>, Object> build(MarketDataEnvironment supplied, Set<MarketDataId<?>> requirements);
}
