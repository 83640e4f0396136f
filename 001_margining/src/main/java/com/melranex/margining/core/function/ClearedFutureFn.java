/*
 * Values bond and interest rate futures by reading the future's market price and scaling it by the
 * unit amount and the trade quantity. Both trade types pass through the one private pv method, so
 * they share the formula and the failure handling.
 */
package com.melranex.margining.core.function;

import com.melranex.financial.security.future.FutureSecurity;
import com.melranex.sesame.Environment;
import com.melranex.sesame.bondfuture.BondFutureFn;
import com.melranex.sesame.irfuture.InterestRateFutureFn;
import com.melranex.sesame.marketdata.MarketDataFn;
import com.melranex.sesame.trade.BondFutureTrade;
import com.melranex.sesame.trade.InterestRateFutureTrade;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

import java.math.BigDecimal;

/**
 * Values cleared interest rate and bond futures at their market price: price × unit amount ×
 * quantity, in the currency of the future.
 */
public class ClearedFutureFn implements BondFutureFn, InterestRateFutureFn {

  /**
   * Supplies the quoted price, looked up by the future's external ID bundle.
   */
  private final MarketDataFn _marketDataFn;

  public ClearedFutureFn(MarketDataFn marketDataFn) {
    _marketDataFn = ArgumentChecker.notNull(marketDataFn, "marketDataFn");
  }

  @Override
  public Result<MultipleCurrencyAmount> calculatePV(Environment env, BondFutureTrade trade) {
    return pv(env, trade.getSecurity(), trade.getTrade().getQuantity());
  }

  @Override
  public Result<MultipleCurrencyAmount> calculatePV(Environment env, InterestRateFutureTrade trade) {
    return pv(env, trade.getSecurity(), trade.getTrade().getQuantity());
  }

  private Result<MultipleCurrencyAmount> pv(Environment env, FutureSecurity security, BigDecimal quantity) {
    Result<Double> price = _marketDataFn.getMarketValue(env, security.getExternalIdBundle());
    // A failed price lookup is passed on as a failure, not turned into a zero value.
    if (!price.isSuccess()) {
      return Result.failure(price);
    }
    // With a price of 98.5, a unit amount of 2500 and a quantity of 4, the amount is 98.5 × 2500 ×
    // 4 = 985,000. It is in the future's own currency, with no conversion.
    double amount = price.getValue() * security.getUnitAmount() * quantity.doubleValue();
    return Result.success(MultipleCurrencyAmount.of(security.getCurrency(), amount));
  }
}
