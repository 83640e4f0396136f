// Stand-in for the missing platform: the outputs of interest rate futures.
package com.melranex.sesame.irfuture;

import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.sesame.trade.InterestRateFutureTrade;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Calculates the present value of interest rate futures.
 */
public interface InterestRateFutureFn {

  /**
   * @return the present value
   */
  @Output("Present Value")
  Result<MultipleCurrencyAmount> calculatePV(Environment env, InterestRateFutureTrade trade);
}
