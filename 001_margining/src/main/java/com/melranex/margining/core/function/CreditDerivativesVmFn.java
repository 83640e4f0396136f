package com.melranex.margining.core.function;

import com.melranex.margining.core.data.PaiRateMappings;
import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Interface for producing multi-currency VM for credit derivatives from PV and
 * the historical PAI rate.
 */
public interface CreditDerivativesVmFn {

  /**
   * Calculates the variation margin for a credit derivative trade
   * @param env The environment, must not be null
   * @param trade the credit derivative trade, must not be null
   * @param paiRates the PAI mapping data between a curves identifiers and an IDs for historical rate series, must not be null
   *
   * @return The variation margin for the trade
   */
  @Output(VmUtils.VM_OUTPUT_NAME)
  Result<MultipleCurrencyAmount> calculateVm(Environment env, TradeWrapper<?> trade, PaiRateMappings paiRates);
}
