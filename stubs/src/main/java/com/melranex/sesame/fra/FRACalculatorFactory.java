// Stand-in for the missing platform: makes the pricing calculator of a forward rate agreement.
package com.melranex.sesame.fra;

import com.melranex.sesame.Environment;
import com.melranex.sesame.trade.ForwardRateAgreementTrade;
import com.melranex.util.result.Result;

/**
 * Makes the {@link FRACalculator} of a forward rate agreement from the environment.
 */
public interface FRACalculatorFactory {

  /**
   * @param env  the environment
   * @param trade  the forward rate agreement
   * @return its calculator in that environment, or a failure
   */
  Result<FRACalculator> createCalculator(Environment env, ForwardRateAgreementTrade trade);
}
