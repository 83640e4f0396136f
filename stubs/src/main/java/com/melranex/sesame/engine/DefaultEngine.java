// Stand-in for the missing platform: the engine that builds views and runs them on an executor.
package com.melranex.sesame.engine;

import com.melranex.sesame.config.ViewConfig;
import com.melranex.sesame.marketdata.MarketDataEnvironment;
import com.melranex.sesame.marketdata.ScenarioMarketDataEnvironment;
import com.melranex.sesame.marketdata.builders.MarketDataEnvironmentFactory;
import com.melranex.sesame.marketdata.scenarios.ScenarioDefinition;
import com.melranex.util.ArgumentChecker;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The engine: builds views with a {@link ViewFactory}, market data with a {@link MarketDataEnvironmentFactory}
 * and runs the calculations on an executor.
 */
public class DefaultEngine implements Engine {

  private final ViewFactory _viewFactory;
  private final MarketDataEnvironmentFactory _marketDataFactory;
  private final ExecutorService _executor;

  /**
   * @param viewFactory  builds the views
   * @param marketDataFactory  builds the market data
   * @param executor  runs the calculations
   */
  public DefaultEngine(ViewFactory viewFactory, MarketDataEnvironmentFactory marketDataFactory, ExecutorService executor) {
    _viewFactory = ArgumentChecker.notNull(viewFactory, "viewFactory");
    _marketDataFactory = ArgumentChecker.notNull(marketDataFactory, "marketDataFactory");
    _executor = ArgumentChecker.notNull(executor, "executor");
  }

  @Override
  public Results runView(ViewConfig viewConfig, CalculationArguments calculationArguments, MarketDataEnvironment marketData,
      List<?> portfolio) {
    throw new UnsupportedOperationException("Issue 6: run a view");
  }

  @Override
  public ScenarioResults runScenarios(ViewConfig viewConfig, ScenarioMarketDataEnvironment marketData,
      CalculationArguments calculationArguments, List<?> portfolio) {
    throw new UnsupportedOperationException("Issue 6: run a view per scenario");
  }

  @Override
  public MarketDataEnvironment buildMarketData(ViewConfig viewConfig, MarketDataEnvironment suppliedData,
      CalculationArguments calculationArguments, List<?> portfolio) {
    throw new UnsupportedOperationException("Issue 6: build market data");
  }

  @Override
  public ScenarioMarketDataEnvironment buildScenarioMarketData(ViewConfig viewConfig, ScenarioMarketDataEnvironment suppliedData,
      CalculationArguments calculationArguments, List<?> portfolio) {
    throw new UnsupportedOperationException("Issue 6: build scenario market data");
  }

  @Override
  public ScenarioMarketDataEnvironment buildScenarioMarketData(ViewConfig viewConfig, MarketDataEnvironment baseData,
      ScenarioDefinition scenarioDefinition, CalculationArguments calculationArguments, List<?> portfolio) {
    throw new UnsupportedOperationException("Issue 6: build scenario market data from a scenario definition");
  }
}
