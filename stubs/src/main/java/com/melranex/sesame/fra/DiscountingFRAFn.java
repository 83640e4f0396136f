// Stand-in for the missing platform: prices forward rate agreements by discounting.
package com.melranex.sesame.fra;

import com.melranex.analytics.util.amount.ReferenceAmount;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.sesame.Environment;
import com.melranex.sesame.trade.ForwardRateAgreementTrade;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;

import java.util.function.Function;

/**
 * Prices forward rate agreements by discounting, with a calculator made for each trade by the factory.
 */
public class DiscountingFRAFn implements FRAFn {

  private final FRACalculatorFactory _fraCalculatorFactory;

  /**
   * @param fraCalculatorFactory  makes the calculator of a trade
   */
  public DiscountingFRAFn(FRACalculatorFactory fraCalculatorFactory) {
    _fraCalculatorFactory = ArgumentChecker.notNull(fraCalculatorFactory, "fraCalculatorFactory");
  }

  @Override
  public Result<MultipleCurrencyAmount> calculatePV(Environment env, ForwardRateAgreementTrade trade) {
    return calculate(env, trade, FRACalculator::calculatePV);
  }

  @Override
  public Result<ReferenceAmount<Pair<String, Currency>>> calculatePV01(Environment env, ForwardRateAgreementTrade trade) {
    return calculate(env, trade, FRACalculator::calculatePV01);
  }

  @Override
  public Result<BucketedCurveSensitivities> calculateBucketedPV01(Environment env, ForwardRateAgreementTrade trade) {
    return calculate(env, trade, FRACalculator::calculateBucketedPV01);
  }

  private <T> Result<T> calculate(Environment env, ForwardRateAgreementTrade trade, Function<FRACalculator, Result<T>> output) {
    Result<FRACalculator> calculator = _fraCalculatorFactory.createCalculator(env, trade);
    return calculator.isSuccess() ? output.apply(calculator.getValue()) : Result.failure(calculator);
  }
}
