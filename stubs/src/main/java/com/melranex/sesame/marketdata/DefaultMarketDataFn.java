// Stand-in for the missing platform: reads market values from the environment's market data.
package com.melranex.sesame.marketdata;

import com.melranex.id.ExternalIdBundle;
import com.melranex.sesame.Environment;
import com.melranex.util.result.Result;

/**
 * Reads market values from the market data of the environment: the value of the security with the identifiers, or
 * else the raw value of the identifiers.
 */
public class DefaultMarketDataFn implements MarketDataFn {

  @Override
  public Result<Double> getMarketValue(Environment env, ExternalIdBundle id) {
    Result<Double> value = env.getMarketData(SecurityId.of(id));
    return value.isSuccess() ? value : env.getMarketData(RawId.of(id));
  }
}
