// Stand-in for the missing platform: the bucketed CS01 of credit default swaps.
package com.melranex.sesame.credit.measures;

import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.result.Result;

/**
 * Calculates the bucketed CS01 of trades in credit default swaps (standard, legacy and index CDSs).
 */
public interface CreditBucketedCs01Fn {

  /**
   * @param env  the environment
   * @param trade  the trade, whose security is a standard, legacy or index CDS
   * @return the CS01 of each credit curve node
   */
  @Output("Bucketed CS01")
  Result<BucketedCurveSensitivities> calculateBucketedCs01(Environment env, TradeWrapper<?> trade);
}
