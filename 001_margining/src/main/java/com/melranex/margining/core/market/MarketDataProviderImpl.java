/*
 * Assembles per-scenario market data environments for margin calculations from a MarketDataStore.
 * Each public entry point collects a date-keyed map: the business date's data, either read from
 * the store or supplied by the caller, plus the store's data for each additional date.
 * buildMarketDataEnvironment checks the business-date entry and passes every date through addData.
 * addData writes curves, inflation curves, FX rates, security prices, raw values, credit curves
 * and par rates into one MarketDataEnvironmentBuilder per scenario name, and build turns those
 * builders into a MapScenarioMarketDataEnvironment. The injected store is the only state the class
 * holds.
 */
package com.melranex.margining.core.market;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.melranex.core.security.Security;
import com.melranex.financial.analytics.isda.credit.CreditCurveData;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataSnapshot;
import com.melranex.financial.currency.CurrencyPair;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.curves.ParCurveGroup;
import com.melranex.margining.core.curves.adaptor.CurveConfigurationAdaptor;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.sesame.InflationProviderBundle;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.sesame.marketdata.CreditCurveDataId;
import com.melranex.sesame.marketdata.FxRateId;
import com.melranex.sesame.marketdata.InflationMulticurveId;
import com.melranex.sesame.marketdata.MapScenarioMarketDataEnvironment;
import com.melranex.sesame.marketdata.MarketDataEnvironment;
import com.melranex.sesame.marketdata.MarketDataEnvironmentBuilder;
import com.melranex.sesame.marketdata.MulticurveId;
import com.melranex.sesame.marketdata.RawId;
import com.melranex.sesame.marketdata.ScenarioMarketDataEnvironment;
import com.melranex.sesame.marketdata.SecurityId;
import com.melranex.util.ArgumentChecker;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;

/**
 * Implementation of {@link MarketEnvironmentProvider}
 */
public class MarketDataProviderImpl implements MarketEnvironmentProvider {

  /** Market data store */
  private final MarketDataStore _marketDataStore;
  
  @Inject
  public MarketDataProviderImpl(MarketDataStore marketDataStore) {
    // Rejects a null store at construction, so later methods call it without checking.
    _marketDataStore = ArgumentChecker.notNull(marketDataStore, "marketDataStore");
  }

  @Override
  public synchronized ImmutableSet<MarginScenarioId> getScenarios(LocalDate businessDate, 
      MarginMethodologyId methodologyId) {
    // Only the date is checked here; the methodology id is passed to the store as given.
    ArgumentChecker.notNull(businessDate, "businessDate");
    return _marketDataStore.getMarketData(businessDate, methodologyId).getScenarioIds();
  }
  
  @Override
  public synchronized ScenarioMarketDataEnvironment getMarketDataEnvironment(Set<MarginScenarioId> scenarios,
                                                                             LocalDate businessDate,
                                                                             LocalDate... additionalDates) {

    // Reads the business-date data from the store, then delegates to the overload that takes
    // caller-supplied data, so both entry points share the same assembly.
    MarginMarketData marginMarketData = _marketDataStore.getMarketData(businessDate, scenarios);
    return getMarketDataEnvironment(scenarios, businessDate, marginMarketData, additionalDates);
  }
  
  private ScenarioMarketDataEnvironment buildMarketDataEnvironment(
      Map<LocalDate, MarginMarketData> marketData,
      Set<MarginScenarioId> scenarios,
      LocalDate businessDate,
      LocalDate... additionalDates) {

    ArgumentChecker.notNull(businessDate, "businessDate");
    ArgumentChecker.noNulls(scenarios, "scenarioIds");
    ArgumentChecker.noNulls(additionalDates, "additionalDates");

    // The business date must have data: a missing or null entry raises IllegalStateException and
    // an empty one raises IllegalArgumentException. Additional dates, by contrast, may be missing
    // without error.
    MarginMarketData data = marketData.get(businessDate);
    if (data == null) {
      throw new IllegalStateException("Market data not initialized for date: " + businessDate);
    }
    if (data.isEmpty()) {
      throw new IllegalArgumentException("No scenarios initialized for date " + businessDate);
    }

    // Builders are keyed by scenario name, and LinkedHashMap keeps the order in which names are
    // first seen, which fixes the iteration order of the final environment.
    Map<String, MarketDataEnvironmentBuilder> builders = new LinkedHashMap<>();
    // This valuation time comes from the business date and is set on every scenario, including
    // during the passes for additional dates.
    ZonedDateTime valuationTime = getZonedDateTime(businessDate);
    // Add today's market data
    addData(builders, scenarios, valuationTime, false, businessDate, data);
    // Add additional market data
    for (LocalDate additionalDate : additionalDates) {
      // The map has no entry for a date the store returned null for, so get yields null here and
      // addData skips that date.
      addData(builders, scenarios, valuationTime, true, additionalDate, marketData.get(additionalDate));
    }
    // Build
    return build(builders);
  }

  private void addData(
      Map<String, MarketDataEnvironmentBuilder> builders,
      Set<MarginScenarioId> scenariosUse,
      ZonedDateTime valuationTime,
      boolean useMarketDataTime,
      LocalDate marketDataDate,
      MarginMarketData allMarketData) {

    // A missing or empty data set for a date adds nothing and raises no error.
    if (allMarketData == null || allMarketData.isEmpty()) {
      return;
    }
    // Keeps only the requested scenarios. A scenario absent from this date's data gets no values
    // from this date.
    MarginMarketData filteredMarketData = allMarketData.filter(scenariosUse, ImmutableSet.of());

    // Additional-date values are stamped with the end of their own day in UTC, not with the
    // valuation time.
    ZonedDateTime marketDataTime = getZonedDateTime(marketDataDate);


    for (MarginScenarioId scenario : filteredMarketData.getScenarioIds()) {
      String scenarioId = scenario.getName();
      // Setting the valuation time also creates the scenario's builder, so a scenario appears in
      // the result even if its bundle holds no data.
      builder(scenarioId, builders).valuationTime(valuationTime);
      MarginMarketDataBundle marketData = filteredMarketData.get(scenario);
      for (Map.Entry<String, MulticurveBundle> curve : marketData.getCurves().entrySet()) {
        // Business-date values are added without a time, while additional-date values carry
        // marketDataTime. The same choice repeats for every kind of data below.
        if (useMarketDataTime) {
          builder(scenarioId, builders)
              .add(MulticurveId.of(curve.getKey()), curve.getValue(), marketDataTime);
        } else {
          builder(scenarioId, builders)
              .add(MulticurveId.of(curve.getKey()), curve.getValue());
        }
      }

      for (Map.Entry<String, InflationProviderBundle> curve : marketData.getInflationCurves().entrySet()) {
        if (useMarketDataTime) {
          builder(scenarioId, builders)
              .add(InflationMulticurveId.of(curve.getKey()), curve.getValue(), marketDataTime);
        } else {
          builder(scenarioId, builders)
              .add(InflationMulticurveId.of(curve.getKey()), curve.getValue());
        }
      }

      for (Map.Entry<CurrencyPair, Double> fxEntry : marketData.getFxRates().entrySet()) {
        if (useMarketDataTime) {
          builder(scenarioId, builders)
              .add(FxRateId.of(fxEntry.getKey()), fxEntry.getValue(), marketDataTime);
        } else {
          builder(scenarioId, builders)
              .add(FxRateId.of(fxEntry.getKey()), fxEntry.getValue());
        }
      }

      for (Map.Entry<ExternalId, Double> securityEntry : marketData.getTickers().entrySet()) {
        // Each ticker's ExternalId becomes a one-id bundle, so its price is stored as a Double
        // security value.
        SecurityId<Double, Security> securityId = SecurityId.of(securityEntry.getKey().toBundle());
        if (useMarketDataTime) {
          builder(scenarioId, builders)
              .add(securityId, securityEntry.getValue(), marketDataTime);
        } else {
          builder(scenarioId, builders)
              .add(securityId, securityEntry.getValue());
        }
      }

      for (Map.Entry<ExternalId, Double> rawEntry : marketData.getRawValues().entrySet()) {
        // Raw values are keyed the same way as tickers, through a bundle made from the single
        // ExternalId.
        RawId<Double> rawId = RawId.of(rawEntry.getKey().toBundle());
        if (useMarketDataTime) {
          builder(scenarioId, builders)
              .add(rawId, rawEntry.getValue(), marketDataTime);
        } else {
          builder(scenarioId, builders)
              .add(rawId, rawEntry.getValue());
        }
      }

      if (marketData.getCreditCurveData().isPresent()) {
        CreditCurveDataSnapshot creditData = marketData.getCreditCurveData().get();
        ImmutableMap<CreditCurveDataKey, CreditCurveData> creditCurves = creditData.getCreditCurves();
        String snapShotName = creditData.getName();
        for (Map.Entry<CreditCurveDataKey, CreditCurveData> creditCurve : creditCurves.entrySet()) {
          // The id pairs the snapshot name with the curve key, so curves from differently named
          // snapshots get distinct ids.
          CreditCurveDataId creditCurveId = CreditCurveDataId.of(snapShotName, creditCurve.getKey());
          if (useMarketDataTime) { 
            builder(scenarioId, builders)
                .add(creditCurveId, creditCurve.getValue(), marketDataTime);
          } else {
            builder(scenarioId, builders)
                .add(creditCurveId, creditCurve.getValue());
          }
        }
      }
      
      for (Map.Entry<String, ParCurveGroup> parCurveGroupEntry : marketData.getParCurveGroups().entrySet()) {
        ParCurveGroup parCurveGroup = parCurveGroupEntry.getValue();
        // The group reports its contents through this callback adaptor. Each par rate becomes a
        // raw value keyed by its id's bundle, following the same timing rule as the other data.
        parCurveGroup.configure(new CurveConfigurationAdaptor() {

          @Override
          public void registerParRate(ExternalId id, double rate) {
            // Par rates are stored as raw values, with a market data time for additional dates.
            if (useMarketDataTime) {
              builder(scenarioId, builders).add(RawId.of(id.toBundle()), rate, marketDataTime);
            } else {
              builder(scenarioId, builders).add(RawId.of(id.toBundle()), rate);
            }
          }
          
          // Configuration objects reported by the group are ignored; only par rates reach the
          // environment.
          @Override
          public void registerConfig(String name, Object configObject) {
          }
        });
      }
    }
  }
  
  private ZonedDateTime getZonedDateTime(LocalDate businessDate) {
    // LocalTime.MAX is 23:59:59.999999999, so a date D maps to the last instant of D in UTC.
    return businessDate.atTime(LocalTime.MAX).atZone(ZoneOffset.UTC);
  }

  private MarketDataEnvironmentBuilder builder(String scenarioId,
      Map<String, MarketDataEnvironmentBuilder> builders) {
    // Get-or-create, so every add for the same scenario name and call goes to one shared builder.
    MarketDataEnvironmentBuilder builder = builders.get(scenarioId);
    if (builder != null) {
      return builder;
    }
    MarketDataEnvironmentBuilder newBuilder = new MarketDataEnvironmentBuilder();
    builders.put(scenarioId, newBuilder);
    return newBuilder;
  }
  
  private ScenarioMarketDataEnvironment build(Map<String, MarketDataEnvironmentBuilder> builders) {
    ImmutableMap.Builder<String, MarketDataEnvironment> scenarioData = ImmutableMap.builder();
    for (Map.Entry<String, MarketDataEnvironmentBuilder> entry : builders.entrySet()) {
      String scenarioId = entry.getKey();
      MarketDataEnvironmentBuilder bundleBuilder = entry.getValue();
      // Each builder is built only once, after the business date and all additional dates have
      // been added.
      scenarioData.put(scenarioId, bundleBuilder.build());
    }
    return new MapScenarioMarketDataEnvironment(scenarioData.build());
  }

  @Override
  public ScenarioMarketDataEnvironment getMarketDataEnvironment(Set<MarginScenarioId> scenarios,
      LocalDate businessDate, MarginMarketData updatedMarketData, LocalDate... additionalDates) {
    
    // First get the market data
    Map<LocalDate, MarginMarketData> marketData = Maps.newHashMap();
    // The supplied data is stored even when null, in which case buildMarketDataEnvironment rejects
    // it with IllegalStateException.
    marketData.put(businessDate, updatedMarketData);
    for (LocalDate additionalDate : additionalDates) {
      // Each additional date is read from the store for the same scenarios. A null result is left
      // out of the map, but the date stays in additionalDates and is then skipped during assembly.
      MarginMarketData pastMarketData = _marketDataStore.getMarketData(additionalDate, scenarios);
      if (pastMarketData != null) {
        marketData.put(additionalDate, pastMarketData);
      }
    }
    return buildMarketDataEnvironment(marketData, scenarios, businessDate, additionalDates);
  }
}
