// Stand-in for the missing platform: builds the market data a view needs.
package com.melranex.sesame.marketdata.builders;

import com.google.common.collect.ImmutableList;
import com.melranex.sesame.marketdata.MarketDataFactory;
import com.melranex.util.ArgumentChecker;

/**
 * Builds the market data a view needs from the supplied data, a raw market data source and the builders.
 */
public final class MarketDataEnvironmentFactory {

  private final MarketDataFactory _marketDataFactory;
  private final ImmutableList<MarketDataBuilder> _builders;

  /**
   * @param marketDataFactory  the source of raw market data
   * @param builders  the builders, in the order they are tried
   */
  public MarketDataEnvironmentFactory(MarketDataFactory marketDataFactory, MarketDataBuilder... builders) {
    _marketDataFactory = ArgumentChecker.notNull(marketDataFactory, "marketDataFactory");
    _builders = ImmutableList.copyOf(builders);
  }
}
