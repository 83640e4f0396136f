// Stand-in for the missing platform: the market data builders the engine can use.
package com.melranex.sesame.marketdata.builders;

import com.google.common.collect.ImmutableMap;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.core.historicaltimeseries.HistoricalTimeSeries;
import com.melranex.core.historicaltimeseries.HistoricalTimeSeriesSource;
import com.melranex.core.link.ConfigLink;
import com.melranex.financial.currency.CurrencyMatrix;
import com.melranex.financial.currency.CurrencyPair;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.sesame.engine.ComponentMap;
import com.melranex.sesame.marketdata.FxMatrixId;
import com.melranex.sesame.marketdata.FxRateId;
import com.melranex.sesame.marketdata.MarketDataId;
import com.melranex.sesame.marketdata.RawId;
import com.melranex.sesame.marketdata.SecurityId;
import com.melranex.sesame.marketdata.TimeSeriesId;
import com.melranex.util.ArgumentChecker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Creates the {@link MarketDataBuilder}s of each kind of market data.
 */
public final class MarketDataBuilders {

  /** The field of the stored time series that holds market values. */
  private static final String MARKET_VALUE = "Market_Value";

  /**
   * Curve bundles and credit curves are calibrated by the program and supplied with the market data: the engine
   * gets no curve construction configuration to calibrate them from. One that was not supplied stays missing, and
   * the functions needing it fail with missing data.
   */
  private static final MarketDataBuilder SUPPLIED_ONLY = (date, values, requirements) -> ImmutableMap.of();

  private MarketDataBuilders() {
  }

  /**
   * @return the builder of multicurve bundles; they are supplied, see {@link #SUPPLIED_ONLY}
   */
  public static MarketDataBuilder multicurve(ComponentMap components, ConfigLink<CurrencyMatrix> currencyMatrix) {
    return SUPPLIED_ONLY;
  }

  /**
   * @return the builder of inflation curve bundles; they are supplied, see {@link #SUPPLIED_ONLY}
   */
  public static MarketDataBuilder inflationMulticurve(ComponentMap components, ConfigLink<CurrencyMatrix> currencyMatrix) {
    return SUPPLIED_ONLY;
  }

  /**
   * @return the builder of credit curves; they are supplied, see {@link #SUPPLIED_ONLY}
   */
  public static MarketDataBuilder creditCurve() {
    return SUPPLIED_ONLY;
  }

  /**
   * Reads the market value series of the data source from the components' time series source: time series whole,
   * raw values as the series value on the date.
   *
   * @return the builder of time series and raw values
   */
  public static MarketDataBuilder raw(ComponentMap components, String dataSource) {
    HistoricalTimeSeriesSource source = (HistoricalTimeSeriesSource) ArgumentChecker.notNull(
        components.getComponents().get(HistoricalTimeSeriesSource.class), "historicalTimeSeriesSource");
    return (date, values, requirements) -> {
      Map<MarketDataId<?>, Object> built = new HashMap<>();
      for (MarketDataId<?> id : requirements) {
        ExternalIdBundle bundle = id instanceof TimeSeriesId ? ((TimeSeriesId) id).getId() : id instanceof RawId ? ((RawId<?>) id).getId() : null;
        HistoricalTimeSeries series = bundle == null ? null : source.getHistoricalTimeSeries(bundle, dataSource, dataSource, MARKET_VALUE);
        if (series != null && !series.getTimeSeries().isEmpty()) {
          Object value = id instanceof TimeSeriesId ? series.getTimeSeries() : series.getTimeSeries().getValue(date);
          if (value != null) {
            built.put(id, value);
          }
        }
      }
      return built;
    };
  }

  /**
   * The market value of a security is the security or raw value of its identifiers, together or one of them alone.
   *
   * @return the builder of security market values
   */
  public static MarketDataBuilder security() {
    return (date, values, requirements) -> {
      Map<MarketDataId<?>, Object> built = new HashMap<>();
      for (MarketDataId<?> id : requirements) {
        if (id instanceof SecurityId) {
          ExternalIdBundle bundle = ((SecurityId<?, ?>) id).getSecurityId();
          List<ExternalIdBundle> bundles = new ArrayList<>();
          bundles.add(bundle);
          for (ExternalId single : bundle.getExternalIds()) {
            bundles.add(single.toBundle());
          }
          for (ExternalIdBundle candidate : bundles) {
            Object value = values.containsKey(SecurityId.of(candidate)) ? values.get(SecurityId.of(candidate)) : values.get(RawId.of(candidate));
            if (value != null) {
              built.put(id, value);
              break;
            }
          }
        }
      }
      return built;
    };
  }

  /**
   * @return the builder of the FX matrix of the FX rates
   */
  public static MarketDataBuilder fxMatrix() {
    return (date, values, requirements) ->
        requirements.contains(FxMatrixId.of()) ? ImmutableMap.of(FxMatrixId.of(), fxMatrix(values)) : ImmutableMap.of();
  }

  /**
   * Derives FX rates from the supplied ones, inverted or crossed; the currency matrix holds no conversions of its own.
   *
   * @return the builder of FX rates
   */
  public static MarketDataBuilder fxRate(ConfigLink<CurrencyMatrix> currencyMatrix) {
    ArgumentChecker.notNull(currencyMatrix, "currencyMatrix");
    return (date, values, requirements) -> {
      Map<MarketDataId<?>, Object> built = new HashMap<>();
      FXMatrix matrix = null;
      for (MarketDataId<?> id : requirements) {
        if (id instanceof FxRateId) {
          matrix = matrix == null ? fxMatrix(values) : matrix;
          CurrencyPair pair = ((FxRateId) id).getCurrencyPair();
          if (matrix.getCurrencies().containsKey(pair.getBase()) && matrix.getCurrencies().containsKey(pair.getCounter())) {
            built.put(id, matrix.getFxRate(pair.getBase(), pair.getCounter()));
          }
        }
      }
      return built;
    };
  }

  /**
   * Builds the FX matrix of the FX rates among the values, joining rates to the currencies already in the matrix.
   */
  private static FXMatrix fxMatrix(Map<MarketDataId<?>, Object> values) {
    Map<CurrencyPair, Double> rates = new TreeMap<>(Comparator.comparing(CurrencyPair::toString));
    for (Map.Entry<MarketDataId<?>, Object> entry : values.entrySet()) {
      if (entry.getKey() instanceof FxRateId) {
        rates.put(((FxRateId) entry.getKey()).getCurrencyPair(), (Double) entry.getValue());
      }
    }
    FXMatrix matrix = new FXMatrix();
    boolean added = true;
    while (added) {
      added = false;
      for (Map.Entry<CurrencyPair, Double> rate : rates.entrySet()) {
        CurrencyPair pair = rate.getKey();
        boolean hasBase = matrix.getCurrencies().containsKey(pair.getBase());
        boolean hasCounter = matrix.getCurrencies().containsKey(pair.getCounter());
        if (!hasBase && (hasCounter || matrix.getCurrencies().isEmpty())) {
          matrix.addCurrency(pair.getBase(), pair.getCounter(), rate.getValue());
          added = true;
        } else if (hasBase && !hasCounter) {
          matrix.addCurrency(pair.getCounter(), pair.getBase(), 1 / rate.getValue());
          added = true;
        }
      }
    }
    return matrix;
  }
}
