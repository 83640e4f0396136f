// Stand-in for the missing platform: makes discounting calculators of forward rate agreements.
package com.melranex.sesame.fra;

import com.melranex.core.convention.ConventionSource;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.sesame.CurveLabellingFn;
import com.melranex.sesame.DiscountingMulticurveCombinerFn;
import com.melranex.sesame.FixingsFn;
import com.melranex.util.ArgumentChecker;

/**
 * Makes {@link DiscountingFRACalculator}s: the FRA with its index convention and calendars, its curve bundle,
 * its fixing and the labels of the curve parameters.
 */
public class DiscountingFRACalculatorFactory implements FRACalculatorFactory {

  private final ConventionSource _conventionSource;
  private final HolidaySource _holidaySource;
  private final DiscountingMulticurveCombinerFn _discountingMulticurveCombinerFn;
  private final FixingsFn _fixingsFn;
  private final CurveLabellingFn _curveLabellingFn;

  /**
   * @param conventionSource  the conventions of the underlying indices
   * @param holidaySource  the holidays of the calendars
   * @param discountingMulticurveCombinerFn  supplies the curve bundle
   * @param fixingsFn  supplies the past fixings
   * @param curveLabellingFn  labels the curve parameters
   */
  public DiscountingFRACalculatorFactory(ConventionSource conventionSource, HolidaySource holidaySource,
      DiscountingMulticurveCombinerFn discountingMulticurveCombinerFn, FixingsFn fixingsFn, CurveLabellingFn curveLabellingFn) {
    _conventionSource = ArgumentChecker.notNull(conventionSource, "conventionSource");
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
    _discountingMulticurveCombinerFn = ArgumentChecker.notNull(discountingMulticurveCombinerFn, "discountingMulticurveCombinerFn");
    _fixingsFn = ArgumentChecker.notNull(fixingsFn, "fixingsFn");
    _curveLabellingFn = ArgumentChecker.notNull(curveLabellingFn, "curveLabellingFn");
  }
}
