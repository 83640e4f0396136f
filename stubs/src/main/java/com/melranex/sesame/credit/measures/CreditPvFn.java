// Stand-in for the missing platform: the present value of credit default swaps.
package com.melranex.sesame.credit.measures;

import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Calculates the present value of trades in credit default swaps (standard, legacy and index CDSs).
 */
public interface CreditPvFn {

  /**
   * @param env  the environment
   * @param trade  the trade, whose security is a standard, legacy or index CDS
   * @return the present value
   */
  @Output("Present Value")
  Result<MultipleCurrencyAmount> calculatePV(Environment env, TradeWrapper<?> trade);
}
