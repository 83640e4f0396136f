// Stand-in for the missing platform: reads time series from the environment's market data.
package com.melranex.sesame.marketdata;

import com.melranex.core.link.ConfigLink;
import com.melranex.financial.currency.CurrencyMatrix;
import com.melranex.id.ExternalIdBundle;
import com.melranex.sesame.Environment;
import com.melranex.timeseries.date.localdate.ImmutableLocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeriesBuilder;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.Result;

import java.util.Map;

import org.threeten.bp.LocalDate;

/**
 * Reads time series from the market data of the environment (the engine adds those its functions ask for), up to
 * the valuation date of the environment. The currency matrix would say how FX rate series are derived.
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
    Result<LocalDateDoubleTimeSeries> series = env.getMarketData(TimeSeriesId.of(id));
    LocalDate date = env.getValuationDate();
    if (!series.isSuccess() || series.getValue().isEmpty() || !series.getValue().getLatestTime().isAfter(date)) {
      return series;
    }
    LocalDateDoubleTimeSeriesBuilder builder = ImmutableLocalDateDoubleTimeSeries.builder();
    for (Map.Entry<LocalDate, Double> entry : series.getValue()) {
      if (!entry.getKey().isAfter(date)) {
        builder.put(entry.getKey(), entry.getValue());
      }
    }
    return Result.success(builder.build());
  }
}
