package com.melranex.margining.core.function;

import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.sesame.Environment;
import com.melranex.sesame.marketdata.MarketDataFn;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Values an ETD position at the market price of its security: price × contract size × quantity,
 * in the currency of the security.
 */
public class DefaultClearedEtdTradeFn implements ClearedEtdTradeFn {

  private final MarketDataFn _marketDataFn;

  public DefaultClearedEtdTradeFn(MarketDataFn marketDataFn) {
    _marketDataFn = ArgumentChecker.notNull(marketDataFn, "marketDataFn");
  }

  @Override
  public Result<MultipleCurrencyAmount> calculatePV(Environment env, ClearedEtdTrade trade) {
    ClearedEtdSecurity security = trade.getSecurity();
    Result<Double> price = _marketDataFn.getMarketValue(env, security.getExternalId().toBundle());
    if (!price.isSuccess()) {
      return Result.failure(price);
    }
    // With a price of 101.5, a contract size of 1000 and a quantity of 3, this gives 304,500.
    double amount = price.getValue() * security.getContractSize() * trade.getTrade().getQuantity().doubleValue();
    return Result.success(MultipleCurrencyAmount.of(security.getCurrency(), amount));
  }
}
