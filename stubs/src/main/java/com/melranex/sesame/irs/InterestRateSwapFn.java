// Stand-in for the missing platform: the outputs of interest rate swaps.
package com.melranex.sesame.irs;

import com.melranex.analytics.util.amount.ReferenceAmount;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.financial.analytics.model.fixedincome.SwapLegCashFlows;
import com.melranex.sesame.Environment;
import com.melranex.sesame.function.Output;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;

/**
 * Calculates present value, sensitivities, par rate and cash flows of interest rate swaps.
 */
public interface InterestRateSwapFn {

  /**
   * @return the present value, one amount per leg currency
   */
  @Output("Present Value")
  Result<MultipleCurrencyAmount> calculatePV(Environment env, InterestRateSwapTrade trade);

  /**
   * @return the fixed rate that makes the present value zero
   */
  @Output("Par Rate")
  Result<Double> calculateParRate(Environment env, InterestRateSwapTrade trade);

  /**
   * @return the PV01 of each curve, keyed by (curve name, currency)
   */
  Result<ReferenceAmount<Pair<String, Currency>>> calculatePV01(Environment env, InterestRateSwapTrade trade);

  /**
   * @return the PV01 of each curve parameter, labelled by curve node
   */
  @Output("Bucketed PV01")
  Result<BucketedCurveSensitivities> calculateBucketedPV01(Environment env, InterestRateSwapTrade trade);

  /**
   * @return the cash flows of the pay leg
   */
  @Output("Pay Leg Cash Flow Details")
  Result<SwapLegCashFlows> calculatePayLegCashFlows(Environment env, InterestRateSwapTrade trade);

  /**
   * @return the cash flows of the receive leg
   */
  @Output("Receive Leg Cash Flow Details")
  Result<SwapLegCashFlows> calculateReceiveLegCashFlows(Environment env, InterestRateSwapTrade trade);
}
