// Stand-in for the missing platform: reads time series from the environment's market data.
package com.melranex.sesame.marketdata;

import com.melranex.id.ExternalIdBundle;
import com.melranex.sesame.Environment;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.util.result.Result;

import com.melranex.core.link.ConfigLink;
import com.melranex.financial.currency.CurrencyMatrix;
import com.melranex.util.ArgumentChecker;

/**
 * Reads time series from the market data of the environment; FX rate series follow the currency matrix.
 */
public class DefaultHistoricalMarketDataFn implements HistoricalMarketDataFn {

  private final ConfigLink<CurrencyMatrix> _currencyMatrix;

  /**
   * @param currencyMatrix  how FX rates are derived
   */
  public DefaultHistoricalMarketDataFn(ConfigLink<CurrencyMatrix> currencyMatrix) {
    _currencyMatrix = ArgumentChecker.notNull(currencyMatrix, "currencyMatrix");
  }

  @Override
  public Result<LocalDateDoubleTimeSeries> getValues(Environment env, ExternalIdBundle id) {
    throw new UnsupportedOperationException("Issue 6: time series through the engine");
  }
}
