// Stand-in for the missing platform: identifies the FX rate of a currency pair.
package com.melranex.sesame.marketdata;

import com.melranex.financial.currency.CurrencyPair;

/**
 * Identifies the FX rate of a currency pair.
 */
public final class FxRateId extends MarketDataId<Double> {

  private final CurrencyPair _currencyPair;

  private FxRateId(CurrencyPair currencyPair) {
    super(currencyPair);
    _currencyPair = currencyPair;
  }

  /**
   * @param currencyPair  the currency pair
   * @return the id
   */
  public static FxRateId of(CurrencyPair currencyPair) {
    return new FxRateId(currencyPair);
  }

  public CurrencyPair getCurrencyPair() {
    return _currencyPair;
  }
}
