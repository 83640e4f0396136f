/*
 * Wraps another Engine so that each of its calls runs with the shared AnalyticsEnvironment's model
 * day count replaced by a fixed one, and puts the previous environment back afterwards. Each of
 * the five Engine methods wraps its delegate call in an anonymous Supplier and passes it to
 * applyAndRun. applyAndRun reads the current environment through the static getInstance, installs
 * a copy carrying the configured day count, runs the supplier, and restores the saved instance in
 * a finally block. Callers therefore see the delegate's results unchanged, computed under the
 * overridden day count.
 */
package com.melranex.margining.core.engine;

import com.google.common.base.Supplier;
import com.melranex.analytics.env.AnalyticsEnvironment;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.sesame.config.ViewConfig;
import com.melranex.sesame.engine.CalculationArguments;
import com.melranex.sesame.engine.Engine;
import com.melranex.sesame.engine.Results;
import com.melranex.sesame.engine.ScenarioResults;
import com.melranex.sesame.marketdata.MarketDataEnvironment;
import com.melranex.sesame.marketdata.ScenarioMarketDataEnvironment;
import com.melranex.sesame.marketdata.scenarios.ScenarioDefinition;

import java.util.List;

/**
 * Simple decorator around the sesame Engine to set/unset the model day count of the analytics environment when executing functions
 */
public final class EngineDayCountDecorator implements Engine {

  /**
   * Delegate that receives every call with its arguments unchanged.
   */
  private final Engine _engine;
  /**
   * Day count written into the environment copy for the length of each delegated call.
   */
  private final DayCount _modelDayCount;

  /**
   * Neither argument is checked here; a null engine only fails with a NullPointerException inside
   * the first delegated call.
   */
  public EngineDayCountDecorator(Engine engine, DayCount modelDayCount) {
    _engine = engine;
    _modelDayCount = modelDayCount;
  }

  @Override
  public MarketDataEnvironment buildMarketData(
      final ViewConfig viewConfig,
      final MarketDataEnvironment suppliedData,
      final CalculationArguments calculationArguments,
      final List<?> portfolio) {
    // The parameters are declared final so the anonymous Supplier can capture them.
    return applyAndRun(
        new Supplier<MarketDataEnvironment>() {
          @Override
          public MarketDataEnvironment get() {
            return _engine.buildMarketData(viewConfig, suppliedData, calculationArguments, portfolio);
          }
        });
  }

  @Override
  public ScenarioMarketDataEnvironment buildScenarioMarketData(
      final ViewConfig viewConfig,
      final MarketDataEnvironment baseData,
      final ScenarioDefinition scenarioDefinition,
      final CalculationArguments calculationArguments,
      final List<?> portfolio) {
    return applyAndRun(
        new Supplier<ScenarioMarketDataEnvironment>() {
          @Override
          public ScenarioMarketDataEnvironment get() {
            return _engine.buildScenarioMarketData(
                viewConfig,
                baseData,
                scenarioDefinition,
                calculationArguments,
                portfolio);
          }
        });
  }

  @Override
  public Results runView(
      final ViewConfig viewConfig,
      final CalculationArguments calculationArguments,
      final MarketDataEnvironment marketData,
      final List<?> portfolio) {
    return applyAndRun(
        new Supplier<Results>() {
          @Override
          public Results get() {
            return _engine.runView(viewConfig, calculationArguments, marketData, portfolio);
          }
        });
  }

  @Override
  public ScenarioResults runScenarios(
      final ViewConfig viewConfig,
      final ScenarioMarketDataEnvironment marketData,
      final CalculationArguments calculationArguments,
      final List<?> portfolio) {
    return applyAndRun(
        new Supplier<ScenarioResults>() {
          @Override
          public ScenarioResults get() {
            return _engine.runScenarios(viewConfig, marketData, calculationArguments, portfolio);
          }
        });
  }

  /**
   * Overload that takes an already-built ScenarioMarketDataEnvironment rather than base data plus
   * a ScenarioDefinition.
   */
  @Override
  public ScenarioMarketDataEnvironment buildScenarioMarketData(
      final ViewConfig viewConfig,
      final ScenarioMarketDataEnvironment suppliedData,
      final CalculationArguments calculationArguments,
      final List<?> portfolio) {
    return applyAndRun(
        new Supplier<ScenarioMarketDataEnvironment>() {
          @Override
          public ScenarioMarketDataEnvironment get() {
            return _engine.buildScenarioMarketData(viewConfig, suppliedData, calculationArguments, portfolio);
          }
        });
  }

  /**
   * Runs one engine call under the overridden environment and returns whatever the call returns.
   */
  private <T> T applyAndRun(Supplier<T> engineCall) {
    // Saved before any change so the exact prior instance, including any override from an
    // enclosing decorator, can be put back.
    AnalyticsEnvironment previousEnvironment = AnalyticsEnvironment.getInstance();
    // The copy keeps every other setting of the current environment, so the model day count is the
    // only difference.
    AnalyticsEnvironment targetEnvironment = previousEnvironment.toBuilder()
        .modelDayCount(_modelDayCount)
        .build();
    AnalyticsEnvironment.setInstance(targetEnvironment);
    try {
      return engineCall.get();
    } finally {
      // Restoring in finally means an exception from the engine cannot leave the override
      // installed for later callers.
      AnalyticsEnvironment.setInstance(previousEnvironment);
    }
  }
}
