// Stand-in for the missing platform: supplies the curve bundle a trade is discounted with.
package com.melranex.sesame;

import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.result.Result;

/**
 * Supplies the curve bundle (multicurve or inflation) a trade is priced with.
 */
public interface DiscountingMulticurveCombinerFn {

  /**
   * @param env  the environment
   * @param trade  the trade
   * @return the multicurve bundle of the trade, or a failure
   */
  Result<MulticurveBundle> getMulticurveBundle(Environment env, TradeWrapper<?> trade);

  /**
   * @param env  the environment
   * @param trade  the trade
   * @return the inflation curve bundle of the trade, or a failure
   */
  Result<InflationProviderBundle> getInflationBundle(Environment env, TradeWrapper<?> trade);
}
