// Stand-in for the missing platform: scenario market data held in a map.
package com.melranex.sesame.marketdata;

import com.google.common.collect.ImmutableMap;
import com.melranex.util.ArgumentChecker;

/**
 * Scenario market data held in an ordered map.
 */
public final class MapScenarioMarketDataEnvironment implements ScenarioMarketDataEnvironment {

  private final ImmutableMap<String, MarketDataEnvironment> _data;

  /**
   * @param data  the market data of each scenario, keyed by scenario name
   */
  public MapScenarioMarketDataEnvironment(ImmutableMap<String, MarketDataEnvironment> data) {
    _data = ArgumentChecker.notNull(data, "data");
  }

  @Override
  public ImmutableMap<String, MarketDataEnvironment> getData() {
    return _data;
  }

  @Override
  public String toString() {
    return "MapScenarioMarketDataEnvironment" + _data.keySet();
  }
}
