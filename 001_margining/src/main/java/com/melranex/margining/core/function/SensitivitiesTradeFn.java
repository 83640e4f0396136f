package com.melranex.margining.core.function;

import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.margining.core.trade.SensitivitiesTrade;
import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.util.result.Result;

/**
 * Interface to extract the sensitivities to discount curves from
 * a trade for variation margin calculations.
 */
public interface SensitivitiesTradeFn {

  /**
   * Calculates the PV01 of rate sensitive trades to each discount curve.
   *
   * @param env the environment to perform the calcs in
   * @param sensitivitiesTrade - the generic trade wrapper
   * @return the bucketed pv01 for a trade
   */
  @Output("Bucketed PV01")
  Result<BucketedCurveSensitivities> calculateBucketedPV01(Environment env,
                                                  SensitivitiesTrade sensitivitiesTrade);
}
