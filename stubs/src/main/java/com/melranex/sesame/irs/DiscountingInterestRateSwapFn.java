// Stand-in for the missing platform: prices interest rate swaps by discounting their cash flows.
package com.melranex.sesame.irs;

import com.melranex.analytics.util.amount.ReferenceAmount;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.financial.analytics.model.fixedincome.SwapLegCashFlows;
import com.melranex.sesame.Environment;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;

/**
 * Prices interest rate swaps by discounting, with a calculator made for each trade by the factory.
 */
public class DiscountingInterestRateSwapFn implements InterestRateSwapFn {

  private final InterestRateSwapCalculatorFactory _swapCalculatorFactory;

  /**
   * @param swapCalculatorFactory  makes the calculator of a trade
   */
  public DiscountingInterestRateSwapFn(InterestRateSwapCalculatorFactory swapCalculatorFactory) {
    _swapCalculatorFactory = ArgumentChecker.notNull(swapCalculatorFactory, "swapCalculatorFactory");
  }

  @Override
  public Result<MultipleCurrencyAmount> calculatePV(Environment env, InterestRateSwapTrade trade) {
    throw new UnsupportedOperationException("Issue 7: swap present value");
  }

  @Override
  public Result<Double> calculateParRate(Environment env, InterestRateSwapTrade trade) {
    throw new UnsupportedOperationException("Issue 7: swap par rate");
  }

  @Override
  public Result<ReferenceAmount<Pair<String, Currency>>> calculatePV01(Environment env, InterestRateSwapTrade trade) {
    throw new UnsupportedOperationException("Issue 7: swap PV01");
  }

  @Override
  public Result<BucketedCurveSensitivities> calculateBucketedPV01(Environment env, InterestRateSwapTrade trade) {
    throw new UnsupportedOperationException("Issue 7: swap bucketed PV01");
  }

  @Override
  public Result<SwapLegCashFlows> calculatePayLegCashFlows(Environment env, InterestRateSwapTrade trade) {
    throw new UnsupportedOperationException("Issue 7: swap pay leg cash flows");
  }

  @Override
  public Result<SwapLegCashFlows> calculateReceiveLegCashFlows(Environment env, InterestRateSwapTrade trade) {
    throw new UnsupportedOperationException("Issue 7: swap receive leg cash flows");
  }
}
