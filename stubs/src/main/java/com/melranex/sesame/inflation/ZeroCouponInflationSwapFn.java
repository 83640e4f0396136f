// Stand-in for the missing platform: the outputs of zero-coupon inflation swaps.
package com.melranex.sesame.inflation;

import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.sesame.trade.ZeroCouponInflationSwapTrade;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Calculates present value, sensitivities and par rate of zero-coupon inflation swaps.
 */
public interface ZeroCouponInflationSwapFn {

  /**
   * @return the present value
   */
  @Output("Present Value")
  Result<MultipleCurrencyAmount> calculatePV(Environment env, ZeroCouponInflationSwapTrade trade);

  /**
   * @return the fixed rate that makes the present value zero
   */
  @Output("Par Rate")
  Result<Double> calculateParRate(Environment env, ZeroCouponInflationSwapTrade trade);

  /**
   * @return the PV01 of each curve parameter, labelled by curve node
   */
  @Output("Bucketed PV01")
  Result<BucketedCurveSensitivities> calculateBucketedPV01(Environment env, ZeroCouponInflationSwapTrade trade);
}
