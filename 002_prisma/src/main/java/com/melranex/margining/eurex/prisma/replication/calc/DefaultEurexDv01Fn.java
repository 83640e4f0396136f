/*
 * Computes DV01 per currency for swap, FRA and ETD trades. Swaps and FRAs delegate to the injected
 * engine functions and collapse their keyed PV01 into per-currency totals. ETDs are valued from
 * two market data points multiplied by the trade quantity. Any failed input result is passed back
 * as a failure instead of a number.
 */
package com.melranex.margining.eurex.prisma.replication.calc;

import com.melranex.analytics.util.amount.ReferenceAmount;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.eurex.prisma.replication.market.EurexIdUtils;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.sesame.Environment;
import com.melranex.sesame.fra.FRAFn;
import com.melranex.sesame.irs.InterestRateSwapFn;
import com.melranex.sesame.marketdata.MarketDataFn;
import com.melranex.sesame.trade.ForwardRateAgreementTrade;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;

import java.util.Map;

/**
 * Default implementation of {@link EurexDv01Fn}.
 */
public class DefaultEurexDv01Fn implements EurexDv01Fn {

  private final InterestRateSwapFn _irsFn;
  private final FRAFn _fraFn;
  private final MarketDataFn _marketDataFn;

  /**
   * Null collaborators are rejected here, so the pricing methods never check them again.
   */
  public DefaultEurexDv01Fn(final InterestRateSwapFn irsFn, final FRAFn fraFn, final MarketDataFn marketDataFn) {
    _irsFn = ArgumentChecker.notNull(irsFn, "irsFn");
    _fraFn = ArgumentChecker.notNull(fraFn, "fraFn");
    _marketDataFn = ArgumentChecker.notNull(marketDataFn, "marketDataFn");
  }

  @Override
  public Result<MultipleCurrencyAmount> price(Environment env, InterestRateSwapTrade trade) {
    // The engine result is keyed by a pair of string and currency; only the currency part survives
    // the conversion below.
    Result<ReferenceAmount<Pair<String, Currency>>> pv01 = _irsFn.calculatePV01(env, trade);
    return toMultipleCurrencyAmount(pv01);
  }

  @Override
  public Result<MultipleCurrencyAmount> price(Environment env, ForwardRateAgreementTrade trade) {
    Result<ReferenceAmount<Pair<String, Currency>>> pv01 = _fraFn.calculatePV01(env, trade);
    return toMultipleCurrencyAmount(pv01);
  }

  @Override
  public Result<MultipleCurrencyAmount> price(Environment env, ClearedEtdTrade trade) {
    // The cast assumes every cleared ETD trade carries a ClearedEtdSecurity; any other security
    // type throws ClassCastException.
    ClearedEtdSecurity security = (ClearedEtdSecurity) trade.getSecurity();
    // Both values are fetched before either is checked, and a DV01 failure is reported in
    // preference to a delta failure.
    Result<Double> futureDv01 = _marketDataFn.getMarketValue(env, EurexIdUtils.toEtdDv01Id(security.getExternalId()).toBundle());
    Result<Double> delta = _marketDataFn.getMarketValue(env, EurexIdUtils.toEtdDeltaId(security.getExternalId()).toBundle());
    if (!futureDv01.isSuccess()) {
      return Result.failure(futureDv01);
    }
    if (!delta.isSuccess()) {
      return Result.failure(delta);
    }
    // Quantity 10, per-unit DV01 25.0 and delta 0.5 give 125.0 in the security currency; a short
    // quantity makes the result negative.
    double dv01 = trade.getTrade().getQuantity().doubleValue() * futureDv01.getValue() * delta.getValue();
    return Result.success(MultipleCurrencyAmount.of(security.getCurrency(), dv01));
  }

  /**
   * Sums the engine values by currency and discards the string part of each key, so
   * {("A",EUR):3.0, ("B",EUR):2.0, ("C",USD):1.0} becomes EUR 5.0 and USD 1.0; an empty map gives
   * an empty amount.
   */
  private static Result<MultipleCurrencyAmount> toMultipleCurrencyAmount(Result<ReferenceAmount<Pair<String, Currency>>> enginePv01) {
    if (!enginePv01.isSuccess()) {
      return Result.failure(enginePv01);
    }
    ReferenceAmount<Pair<String, Currency>> result = enginePv01.getValue();
    MultipleCurrencyAmount amount = MultipleCurrencyAmount.of();
    for (Map.Entry<Pair<String, Currency>, Double> entry : result.getMap().entrySet()) {
      amount = amount.plus(entry.getKey().getSecond(), entry.getValue());
    }
    return Result.success(amount);
  }
}
