// Stand-in for the missing platform: prices interest rate swaps by discounting their cash flows.
package com.melranex.sesame.irs;

import com.melranex.analytics.util.amount.ReferenceAmount;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.financial.analytics.model.fixedincome.SwapLegCashFlows;
import com.melranex.financial.security.irs.PayReceiveType;
import com.melranex.sesame.Environment;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;

import java.util.function.Function;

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
    return calculate(env, trade, DiscountingInterestRateSwapCalculator::calculatePV);
  }

  @Override
  public Result<Double> calculateParRate(Environment env, InterestRateSwapTrade trade) {
    return calculate(env, trade, DiscountingInterestRateSwapCalculator::calculateParRate);
  }

  @Override
  public Result<ReferenceAmount<Pair<String, Currency>>> calculatePV01(Environment env, InterestRateSwapTrade trade) {
    return calculate(env, trade, DiscountingInterestRateSwapCalculator::calculatePV01);
  }

  @Override
  public Result<BucketedCurveSensitivities> calculateBucketedPV01(Environment env, InterestRateSwapTrade trade) {
    return calculate(env, trade, DiscountingInterestRateSwapCalculator::calculateBucketedPV01);
  }

  @Override
  public Result<SwapLegCashFlows> calculatePayLegCashFlows(Environment env, InterestRateSwapTrade trade) {
    return calculate(env, trade, calculator -> calculator.calculateCashFlows(PayReceiveType.PAY));
  }

  @Override
  public Result<SwapLegCashFlows> calculateReceiveLegCashFlows(Environment env, InterestRateSwapTrade trade) {
    return calculate(env, trade, calculator -> calculator.calculateCashFlows(PayReceiveType.RECEIVE));
  }

  private <T> Result<T> calculate(Environment env, InterestRateSwapTrade trade,
      Function<DiscountingInterestRateSwapCalculator, Result<T>> output) {
    Result<DiscountingInterestRateSwapCalculator> calculator = _swapCalculatorFactory.createCalculator(env, trade);
    return calculator.isSuccess() ? output.apply(calculator.getValue()) : Result.failure(calculator);
  }
}
