// Stand-in for the missing platform: the market data of a set of scenarios.
package com.melranex.sesame.marketdata;

import java.util.Map;

/**
 * The market data of a set of scenarios, keyed by scenario name in scenario order.
 */
public interface ScenarioMarketDataEnvironment {

  /**
   * @return the market data of each scenario, keyed by scenario name, in scenario order
   */
  Map<String, MarketDataEnvironment> getData();
}
