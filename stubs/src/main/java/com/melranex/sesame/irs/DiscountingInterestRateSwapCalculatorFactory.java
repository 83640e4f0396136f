// Stand-in for the missing platform: makes discounting calculators of interest rate swaps.
package com.melranex.sesame.irs;

import com.melranex.sesame.CurveLabellingFn;
import com.melranex.sesame.DiscountingMulticurveCombinerFn;
import com.melranex.sesame.Environment;
import com.melranex.sesame.FixingsFn;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.util.List;

/**
 * Makes discounting calculators of interest rate swaps: the swap converted, its curve bundle, the fixings of its
 * floating legs and the labels of the curve parameters. A swap with no payment left has expired: a failure.
 */
public class DiscountingInterestRateSwapCalculatorFactory implements InterestRateSwapCalculatorFactory {

  private final InterestRateSwapConverterFn _swapConverterFn;
  private final DiscountingMulticurveCombinerFn _discountingMulticurveCombinerFn;
  private final FixingsFn _fixingsFn;
  private final CurveLabellingFn _curveLabellingFn;

  /**
   * @param swapConverterFn  converts the swap for pricing
   * @param discountingMulticurveCombinerFn  supplies the curve bundle
   * @param fixingsFn  supplies the past fixings
   * @param curveLabellingFn  labels the curve parameters
   */
  public DiscountingInterestRateSwapCalculatorFactory(InterestRateSwapConverterFn swapConverterFn,
      DiscountingMulticurveCombinerFn discountingMulticurveCombinerFn, FixingsFn fixingsFn, CurveLabellingFn curveLabellingFn) {
    _swapConverterFn = ArgumentChecker.notNull(swapConverterFn, "swapConverterFn");
    _discountingMulticurveCombinerFn = ArgumentChecker.notNull(discountingMulticurveCombinerFn, "discountingMulticurveCombinerFn");
    _fixingsFn = ArgumentChecker.notNull(fixingsFn, "fixingsFn");
    _curveLabellingFn = ArgumentChecker.notNull(curveLabellingFn, "curveLabellingFn");
  }

  @Override
  public Result<DiscountingInterestRateSwapCalculator> createCalculator(Environment env, InterestRateSwapTrade trade) {
    Result<List<InterestRateSwapConverterFn.Leg>> legs = _swapConverterFn.convert(trade.getSecurity());
    Result<MulticurveBundle> bundle = _discountingMulticurveCombinerFn.getMulticurveBundle(env, trade);
    return legs.combineWith(bundle, (l, b) -> l.stream().flatMap(leg -> leg.coupons().stream())
        .anyMatch(coupon -> !coupon.paymentDate().isBefore(env.getValuationDate()))
        ? Result.success(new DiscountingInterestRateSwapCalculator(env, l, b.getMulticurveProvider(), _fixingsFn, _curveLabellingFn))
        : Result.failure(FailureStatus.INVALID_INPUT, "Swap {} has expired", trade.getSecurity().getName()));
  }
}
