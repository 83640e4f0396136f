package com.melranex.margining.core.function;

import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.sesame.trade.BondFutureTrade;
import com.melranex.sesame.trade.InterestRateFutureTrade;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Interface for producing multi-currency VM for futures
 */
public interface FuturesVmFn {
  /**
   * Calculates the variation margin for an interest rate futures trade
   * @param env The environment, must not be null
   * @param trade the future trade, must not be null
   *
   * @return The variation margin for the trade
   */
  @Output(VmUtils.VM_OUTPUT_NAME)
  Result<MultipleCurrencyAmount> calculateVm(Environment env, InterestRateFutureTrade trade);

  /**
   * Calculates the variation margin for a bond futures trade
   * @param env The environment, must not be null
   * @param trade the future trade, must not be null
   *
   * @return The variation margin for the trade
   */
  @Output(VmUtils.VM_OUTPUT_NAME)
  Result<MultipleCurrencyAmount> calculateVm(Environment env, BondFutureTrade trade);

}
