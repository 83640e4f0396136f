// Stand-in for the missing platform: prices one forward rate agreement.
package com.melranex.sesame.fra;

import com.melranex.analytics.util.amount.ReferenceAmount;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;

/**
 * Prices one forward rate agreement against one curve bundle.
 */
public interface FRACalculator {

  /** @return the present value */
  Result<MultipleCurrencyAmount> calculatePV();

  /** @return the PV01 of each curve, keyed by (curve name, currency) */
  Result<ReferenceAmount<Pair<String, Currency>>> calculatePV01();

  /** @return the PV01 of each curve parameter, labelled by curve node */
  Result<BucketedCurveSensitivities> calculateBucketedPV01();
}
