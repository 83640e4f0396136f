// Stand-in for the missing platform: the CS01 of credit default swaps.
package com.melranex.sesame.credit.measures;

import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Calculates the CS01 of trades in credit default swaps (standard, legacy and index CDSs).
 */
public interface CreditCs01Fn {

  /**
   * @param env  the environment
   * @param trade  the trade, whose security is a standard, legacy or index CDS
   * @return the PV change for a 1bp rise of the credit spreads
   */
  @Output("CS01")
  Result<MultipleCurrencyAmount> calculateCs01(Environment env, TradeWrapper<?> trade);
}
