package com.melranex.margining.core.market;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.melranex.analytics.math.matrix.DoubleMatrix1D;
import com.melranex.financial.analytics.isda.credit.CreditCurveData;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;
import com.melranex.financial.currency.CurrencyPair;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.curves.ParCurveGroup;
import com.melranex.sesame.InflationProviderBundle;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A builder for {@code ScenarioSetMarketData}.
 */
public class ScenarioSetMarketDataBuilder {

  /** The number of scenarios. */
  private final int _scenarioCount;
  /** The base currency. */
  private final Currency _baseCurrency;
  /** Scenario foreign exchange rates. */
  private final Map<CurrencyPair, double[]> _fxRates = new HashMap<>();
  /** Scenario set of prices by external ID key. */
  private final Map<ExternalId, double[]> _tickers = new HashMap<>();
  /** Scenario set of raw quotes by external identifier. */
  private final Map<ExternalId, double[]> _rawValues = new HashMap<>();
  /** Multicurve bundles arranged as per the scenario. */
  private final ListMultimap<String, MulticurveBundle> _curves = ArrayListMultimap.create();
  /** Inflation multicurve bundles arranged as per the scenario. */
  private final ListMultimap<String, InflationProviderBundle> _inflationCurves = ArrayListMultimap.create();
  /** Parameterized curve definitions and the associated market data for each scenario. **/
  private final ListMultimap<String, ParCurveGroup> _parCurveGroups = ArrayListMultimap.create();
  /** Scenarios of curve bucketed shifts. */
  private final ListMultimap<String, DoubleMatrix1D> _curveBucketedShifts = ArrayListMultimap.create();
  /** Credit curve data across all scenarios. */
  private final ListMultimap<CreditCurveDataKey, CreditCurveData> _creditCurves = ArrayListMultimap.create();

  /**
   * @param scenarioCount the number of scenarios
   */
  ScenarioSetMarketDataBuilder(int scenarioCount, Currency baseCurrency) {
    // Stored as given. Every array passed to addTickers, addRawValues and addFxRates must have
    // exactly this length, one value per scenario in order; with 500 scenarios, each array holds
    // 500 values.
    _scenarioCount = scenarioCount;
    _baseCurrency = ArgumentChecker.notNull(baseCurrency, "baseCurrency");
  }

  /**
   * Add a set of scenario ticker prices for a specified {@link ExternalId}.
   * @param securityId External identifier corresponding to the set of prices.
   * @param prices Set of prices where ordering corresponds to scenario order.
   * @return A builder with the prices added.
   * @throws IllegalArgumentException If prices is not the same size as the number of scenarios.
   */
  public ScenarioSetMarketDataBuilder addTickers(ExternalId securityId, double[] prices) {
    ArgumentChecker.notNull(securityId, "securityId");
    ArgumentChecker.notNull(prices, "prices");
    ArgumentChecker.isTrue(prices.length == _scenarioCount, "Scenario size mismatch: expected " + _scenarioCount +
        " scenarios but array contained " + prices.length);
    // The map is keyed by identifier, so a second call for the same id replaces the earlier array.
    // The array is kept as passed and is not copied here.
    _tickers.put(securityId, prices);
    return this;
  }

  /**
   * Add a set of scenario raw values for a specified {@link ExternalId}.
   * @param securityId External identifier corresponding to the set of quotes.
   * @param quotes Set of raw values where ordering corresponds to the scenario order.
   * @return A builder with the raw values added.
   * @throws IllegalArgumentException If quotes is not the same size as the number of scenarios.
   */
  public ScenarioSetMarketDataBuilder addRawValues(ExternalId securityId, double[] quotes) {
    ArgumentChecker.notNull(securityId, "securityId");
    ArgumentChecker.notNull(quotes, "quotes");
    ArgumentChecker.isTrue(quotes.length == _scenarioCount, "Scenario size mismatch: expected " + _scenarioCount +
        " scenarios but array contained " + quotes.length);
    // Same rule as for tickers: the last array added for an id wins, and it is kept without a
    // copy.
    _rawValues.put(securityId, quotes);
    return this;
  }

  /**
   * Add a set of scenario FX rates for a given currency pair.
   * @param currencyPair The currency pair. {@code getBaseCurrency -> scenario value} and {@code getCounterCurrency -> value of 1} .
   * @param rates The set of FX rates where ordering corresponds to scenario order.
   * @return A builder with the fx rates added.
   * @throws IllegalArgumentException If rates is not the same size as the number of scenarios.
   */
  public ScenarioSetMarketDataBuilder addFxRates(CurrencyPair currencyPair, double[] rates) {
    ArgumentChecker.notNull(currencyPair, "currencyPair");
    ArgumentChecker.notNull(rates, "rates");
    ArgumentChecker.isTrue(rates.length == _scenarioCount, "Scenario size mismatch: expected " + _scenarioCount +
        " scenarios but array contained " + rates.length);
    // A later call for the same pair replaces the rates added earlier. The array is not copied
    // here.
    _fxRates.put(currencyPair, rates);
    return this;
  }

  /**
   * Add multicurve bundles across all the scenarios for a given name.
   * @param name The identifier name for this set of multicurve bundles.
   * @param bundle A list of multicurve bundles where the ordering corresponds to the scenario set order.
   * @return A builder with the multicurve bundles added.
   */
  public ScenarioSetMarketDataBuilder addCurveBundle(String name, List<MulticurveBundle> bundle) {
    ArgumentChecker.notNull(name, "name");
    ArgumentChecker.notNull(bundle, "prices");
    // putAll appends to any list already held under this name, so two calls with one name leave
    // one list holding both, in call order. Unlike the array setters, the list length is not
    // compared with the scenario count.
    _curves.putAll(name, bundle);
    return this;
  }

  /**
   * Add inflation curve bundles across all the scenarios for a given name.
   * @param name The identifier name for this set of inflation curve bundles.
   * @param bundle A list of inflation curve bundles where the ordering corresponds to the scenario set order.
   * @return A builder with the inflation bundles added.
   */
  public ScenarioSetMarketDataBuilder addInflationCurveBundle(String name, List<InflationProviderBundle> bundle) {
    ArgumentChecker.notNull(name, "name");
    ArgumentChecker.notNull(bundle, "prices");
    // Appends the same way as addCurveBundle, so a repeated name extends its list instead of
    // replacing it.
    _inflationCurves.putAll(name, bundle);
    return this;
  }

  /**
   * Add a group of parameterized curve definitions and corresponding market data to be used for calibration across all the scenarios.
   * @param name The identifier name for this group of parameterized curves.
   * @param group A list of curve groups where the ordering corresponds to the scenario set order.
   * @return A builder with the par curve group added.
   */
  public ScenarioSetMarketDataBuilder addParCurveGroup(String name, List<ParCurveGroup> group) {
    ArgumentChecker.notNull(name, "name");
    ArgumentChecker.notNull(group, "group");
    // Appends under the name. The list length is not checked against the scenario count.
    _parCurveGroups.putAll(name, group);
    return this;
  }

  /**
   * Add a set of bucketed shifts across all the scenarios for a given curve name.
   * @param name The identifier name for this set of bucketed shifts.
   * @param shifts A list of shifts where the ordering corresponds to the scenario set order.
   * @return A builder with the bucketed shifts added.
   */
  public ScenarioSetMarketDataBuilder addCurveBucketedShifts(String name, List<DoubleMatrix1D> shifts) {
    ArgumentChecker.notNull(name, "name");
    ArgumentChecker.notNull(shifts, "shifts");
    // Appends under the name, so a repeated name adds entries after those already held for it.
    _curveBucketedShifts.putAll(name, shifts);
    return this;
  }

  /**
   * Adds a bundle of credit curve data to the set of credit curve data.
   * @param key A key associated with the bundles.
   * @param data A list of credit curve data bundles where the ordering corresponds to the scenario set order.
   * @return A builder with the added credit curve data bundles.
   */
  public ScenarioSetMarketDataBuilder addCurveBundle(CreditCurveDataKey key, List<CreditCurveData> data) {
    ArgumentChecker.notNull(key, "key");
    ArgumentChecker.notNull(data, "data");
    // Goes into the credit curve multimap, which is separate from the multicurve bundles even
    // though the method name is shared. Repeated keys append.
    _creditCurves.putAll(key, data);
    return this;
  }

  /**
   * Builds an immutable instance with all added data.
   * @return The scenario collection.
   */
  public ScenarioSetMarketData build() {
    // The builder's own maps and multimaps are handed over as they are; this method copies none of
    // them.
    return new ScenarioSetMarketData(_scenarioCount, _baseCurrency, _fxRates, _tickers, _rawValues, _curves,
        _inflationCurves, _parCurveGroups, _curveBucketedShifts, _creditCurves);
  }

}
