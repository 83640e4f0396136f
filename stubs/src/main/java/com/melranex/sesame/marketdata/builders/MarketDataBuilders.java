// Stand-in for the missing platform: the market data builders the engine can use.
package com.melranex.sesame.marketdata.builders;

import com.melranex.core.link.ConfigLink;
import com.melranex.financial.currency.CurrencyMatrix;
import com.melranex.sesame.engine.ComponentMap;

/**
 * Creates the {@link MarketDataBuilder}s of each kind of market data.
 */
public final class MarketDataBuilders {

  private MarketDataBuilders() {
  }

  /**
   * @return a builder of multicurve bundles
   */
  public static MarketDataBuilder multicurve(ComponentMap components, ConfigLink<CurrencyMatrix> currencyMatrix) {
    return (supplied, requirements) -> {
      throw new UnsupportedOperationException("Issue 6: build multicurve bundles");
    };
  }

  /**
   * @return a builder of inflation curve bundles
   */
  public static MarketDataBuilder inflationMulticurve(ComponentMap components, ConfigLink<CurrencyMatrix> currencyMatrix) {
    return (supplied, requirements) -> {
      throw new UnsupportedOperationException("Issue 6: build inflation curve bundles");
    };
  }

  /**
   * @return a builder of raw values and time series read from the components' time series source
   */
  public static MarketDataBuilder raw(ComponentMap components, String dataSource) {
    return (supplied, requirements) -> {
      throw new UnsupportedOperationException("Issue 6: build raw market data and time series");
    };
  }

  /**
   * @return a builder of security market data
   */
  public static MarketDataBuilder security() {
    return (supplied, requirements) -> {
      throw new UnsupportedOperationException("Issue 6: build security market data");
    };
  }

  /**
   * @return a builder of FX matrices from FX rates
   */
  public static MarketDataBuilder fxMatrix() {
    return (supplied, requirements) -> {
      throw new UnsupportedOperationException("Issue 6: build FX matrices");
    };
  }

  /**
   * @return a builder of FX rates, crossed through the currency matrix
   */
  public static MarketDataBuilder fxRate(ConfigLink<CurrencyMatrix> currencyMatrix) {
    return (supplied, requirements) -> {
      throw new UnsupportedOperationException("Issue 6: build FX rates");
    };
  }

  /**
   * @return a builder of credit curves
   */
  public static MarketDataBuilder creditCurve() {
    return (supplied, requirements) -> {
      throw new UnsupportedOperationException("Issue 6: build credit curves");
    };
  }
}
