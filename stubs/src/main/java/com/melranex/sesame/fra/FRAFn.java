// Stand-in for the missing platform: the outputs of forward rate agreements.
package com.melranex.sesame.fra;

import com.melranex.analytics.util.amount.ReferenceAmount;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.sesame.trade.ForwardRateAgreementTrade;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;

/**
 * Calculates present value and sensitivities of forward rate agreements.
 */
public interface FRAFn {

  /**
   * @return the present value
   */
  @Output("Present Value")
  Result<MultipleCurrencyAmount> calculatePV(Environment env, ForwardRateAgreementTrade trade);

  /**
   * @return the PV01 of each curve, keyed by (curve name, currency)
   */
  Result<ReferenceAmount<Pair<String, Currency>>> calculatePV01(Environment env, ForwardRateAgreementTrade trade);

  /**
   * @return the PV01 of each curve parameter, labelled by curve node
   */
  @Output("Bucketed PV01")
  Result<BucketedCurveSensitivities> calculateBucketedPV01(Environment env, ForwardRateAgreementTrade trade);
}
