// Stand-in for the missing platform: the outputs of bond futures.
package com.melranex.sesame.bondfuture;

import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.sesame.trade.BondFutureTrade;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Calculates the present value of bond futures.
 */
public interface BondFutureFn {

  /**
   * @return the present value
   */
  @Output("Present Value")
  Result<MultipleCurrencyAmount> calculatePV(Environment env, BondFutureTrade trade);
}
