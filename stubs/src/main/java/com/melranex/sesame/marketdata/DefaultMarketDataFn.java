// Stand-in for the missing platform: reads market values from the environment's market data.
package com.melranex.sesame.marketdata;

import com.melranex.id.ExternalIdBundle;
import com.melranex.sesame.Environment;
import com.melranex.util.result.Result;

/**
 * Reads market values from the market data of the environment.
 */
public class DefaultMarketDataFn implements MarketDataFn {

  @Override
  public Result<Double> getMarketValue(Environment env, ExternalIdBundle id) {
    throw new UnsupportedOperationException("Issue 6: read a market value from the environment");
  }
}
