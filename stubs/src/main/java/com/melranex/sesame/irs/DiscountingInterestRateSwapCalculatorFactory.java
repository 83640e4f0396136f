// Stand-in for the missing platform: makes discounting calculators of interest rate swaps.
package com.melranex.sesame.irs;

import com.melranex.sesame.CurveLabellingFn;
import com.melranex.sesame.DiscountingMulticurveCombinerFn;
import com.melranex.sesame.FixingsFn;
import com.melranex.util.ArgumentChecker;

/**
 * Makes discounting calculators of interest rate swaps: the swap converted, its curve bundle, the fixings of its
 * floating legs and the labels of the curve parameters.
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
}
