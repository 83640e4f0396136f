// Stand-in for the missing platform: reads market values from the environment.
package com.melranex.sesame.marketdata;

import com.melranex.id.ExternalIdBundle;
import com.melranex.sesame.Environment;
import com.melranex.util.result.Result;

/**
 * Reads market data values from the environment.
 */
public interface MarketDataFn {

  /**
   * @param env  the environment
   * @param id  the identifiers of the value
   * @return the market value, or a missing-data failure
   */
  Result<Double> getMarketValue(Environment env, ExternalIdBundle id);
}
