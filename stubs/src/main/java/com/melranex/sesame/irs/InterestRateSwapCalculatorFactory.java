// Stand-in for the missing platform: makes the pricing calculator of an interest rate swap.
package com.melranex.sesame.irs;

import com.melranex.sesame.Environment;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.util.result.Result;

/**
 * Makes the pricing calculator of an interest rate swap from the environment.
 */
public interface InterestRateSwapCalculatorFactory {

  /**
   * @param env  the environment
   * @param trade  the swap
   * @return the calculator of the swap in that environment, or a failure
   */
  Result<DiscountingInterestRateSwapCalculator> createCalculator(Environment env, InterestRateSwapTrade trade);
}
