package com.melranex.margining.core.function;

import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Function to value cleared exchange traded derivative positions.
 */
public interface ClearedEtdTradeFn {

  /**
   * Calculates the present value of an ETD position.
   *
   * @param env the environment, must not be null
   * @param trade the ETD trade, must not be null
   * @return the present value, in the currency of the security
   */
  @Output("Present Value")
  Result<MultipleCurrencyAmount> calculatePV(Environment env, ClearedEtdTrade trade);
}
