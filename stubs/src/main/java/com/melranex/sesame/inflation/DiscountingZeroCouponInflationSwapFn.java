// Stand-in for the missing platform: prices zero-coupon inflation swaps by discounting.
package com.melranex.sesame.inflation;

import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.sesame.CurveLabellingFn;
import com.melranex.sesame.DiscountingMulticurveCombinerFn;
import com.melranex.sesame.FixingsFn;
import com.melranex.sesame.Environment;
import com.melranex.sesame.trade.ZeroCouponInflationSwapTrade;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Prices zero-coupon inflation swaps by discounting against the inflation curve bundle.
 */
public class DiscountingZeroCouponInflationSwapFn implements ZeroCouponInflationSwapFn {

  private final InflationSwapConverterFn _inflationSwapConverterFn;
  private final DiscountingMulticurveCombinerFn _discountingMulticurveCombinerFn;
  private final FixingsFn _fixingsFn;
  private final CurveLabellingFn _curveLabellingFn;

  /**
   * @param inflationSwapConverterFn  converts the swap for pricing
   * @param discountingMulticurveCombinerFn  supplies the inflation curve bundle
   * @param fixingsFn  supplies the past price index values
   * @param curveLabellingFn  labels the curve parameters
   */
  public DiscountingZeroCouponInflationSwapFn(InflationSwapConverterFn inflationSwapConverterFn,
      DiscountingMulticurveCombinerFn discountingMulticurveCombinerFn, FixingsFn fixingsFn, CurveLabellingFn curveLabellingFn) {
    _inflationSwapConverterFn = ArgumentChecker.notNull(inflationSwapConverterFn, "inflationSwapConverterFn");
    _discountingMulticurveCombinerFn = ArgumentChecker.notNull(discountingMulticurveCombinerFn, "discountingMulticurveCombinerFn");
    _fixingsFn = ArgumentChecker.notNull(fixingsFn, "fixingsFn");
    _curveLabellingFn = ArgumentChecker.notNull(curveLabellingFn, "curveLabellingFn");
  }

  @Override
  public Result<MultipleCurrencyAmount> calculatePV(Environment env, ZeroCouponInflationSwapTrade trade) {
    throw new UnsupportedOperationException("Issue 7: zero-coupon inflation swap present value");
  }

  @Override
  public Result<Double> calculateParRate(Environment env, ZeroCouponInflationSwapTrade trade) {
    throw new UnsupportedOperationException("Issue 7: zero-coupon inflation swap par rate");
  }

  @Override
  public Result<BucketedCurveSensitivities> calculateBucketedPV01(Environment env, ZeroCouponInflationSwapTrade trade) {
    throw new UnsupportedOperationException("Issue 7: zero-coupon inflation swap bucketed PV01");
  }
}
